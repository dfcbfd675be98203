/*
 * Implements one fixed-size ring of a lock-free queue, packing head, tail and the frozen and
 * closed flags into one long that every operation updates by CAS. addLast claims a tail index and
 * then writes its slot, returning 0 when added, 1 when the ring is frozen or has no room, and 2
 * when closed. nextCore freezes the ring and publishes a single successor of double capacity
 * holding the pending elements, with Marker placeholders that late producers fill in. removeFirst
 * advances head and returns removeFrozen once the ring is frozen.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// State bits: head in bits 0-29, tail in bits 30-59, frozen at bit 60, closed at bit 61.
public final class LockFreeQueueCore {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater
            .newUpdater(LockFreeQueueCore.class, Object.class, "_next");
    public static final AtomicLongFieldUpdater stateUpdater = AtomicLongFieldUpdater
            .newUpdater(LockFreeQueueCore.class, "_state");
    public final AtomicReferenceArray array;
    public final int capacity;
    private volatile Object _next;
    private volatile long _state;
    public final int mask;
    public final boolean singleConsumer;
    public static final Symbol removeFrozen = new Symbol("REMOVE_FROZEN", 3);

    public LockFreeQueueCore(int capacity, boolean isSingleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = isSingleConsumer;
        int i = capacity - 1;
        this.mask = i;
        this.array = new AtomicReferenceArray(capacity);
        // Indices live in 30-bit fields, so capacity can be at most 2^30.
        if (i > 1073741823) {
            Assertions.check("Check failed.");
            throw null;
        }
        // Power-of-two check: 8 & 7 is 0, while 6 & 5 is 4 and fails.
        if ((capacity & i) != 0) {
            Assertions.check("Check failed.");
            throw null;
        }
    }

    public final int addLast(Object obj) {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = stateUpdater;
            long j = atomicLongFieldUpdater.get(this);
            if ((j & 3458764513820540928L) != 0) {
                return (j & 2305843009213693952L) != 0 ? 2 : 1;
            }
            int head = (int) (j & 1073741823);
            int tail = (int) ((1152921503533105152L & j) >> 30);
            int i = this.mask;
            // Refuses when tail is two slots behind head, so a ring holds at most capacity - 2
            // elements; capacity 4, head 0 and tail 2 give (2 + 2) & 3 = 0.
            if (((tail + 2) & i) == (head & i)) {
                return 1;
            }
            AtomicReferenceArray atomicReferenceArray = this.array;
            // With several consumers, a producer only claims a slot that a consumer has already
            // nulled; a single consumer skips this test.
            if (singleConsumer || atomicReferenceArray.get(tail & i) == null) {
                // Claims index tail by bumping the tail field, wrapping at 2^30; the element is
                // stored only after the claim, so a consumer can meet a claimed slot that is still
                // null.
                if (stateUpdater.compareAndSet(this, j,
                        (j & (-1152921503533105153L)) | (((long) ((tail + 1) & 1073741823))
                                << 30))) {
                    atomicReferenceArray.set(tail & i, obj);
                    LockFreeQueueCore lockFreeQueueCore = this;
                    // If the ring froze between claim and store, the element replaces the Marker
                    // for this index in each successor in turn, stopping at the first whose slot
                    // holds something else.
                    while ((atomicLongFieldUpdater
                            .get(lockFreeQueueCore) & 1152921504606846976L) != 0) {
                        lockFreeQueueCore = lockFreeQueueCore
                                .nextCore();
                        AtomicReferenceArray nextArray = lockFreeQueueCore.array;
                        int slot = lockFreeQueueCore.mask & tail;
                        Object current = nextArray.get(slot);
                        if ((current instanceof Marker)
                                && ((Marker) current).index == tail) {
                            nextArray.set(slot, obj);
                        } else {
                            lockFreeQueueCore = null;
                        }
                        if (lockFreeQueueCore == null) {
                            break;
                        }
                    }
                    return 0;
                }
                continue;
            }
            int size = this.capacity;
            // The slot is still occupied: rings under 1024 or more than half full report 1, while
            // larger, emptier rings retry.
            if (size < 1024 || ((tail - head) & 1073741823) > (size >> 1)) {
                break;
            }
        }
        return 1;
    }

    /**
     * Returns true once closed, even if already closed, and false if the ring froze first.
     */
    public final boolean close() {
        AtomicLongFieldUpdater atomicLongFieldUpdater;
        long j;
        do {
            atomicLongFieldUpdater = stateUpdater;
            j = atomicLongFieldUpdater.get(this);
            if ((j & 2305843009213693952L) != 0) {
                return true;
            }
            if ((j & 1152921504606846976L) != 0) {
                return false;
            }
        } while (!atomicLongFieldUpdater.compareAndSet(this,
                j, 2305843009213693952L | j));
        return true;
    }

    public final LockFreeQueueCore nextCore() {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = stateUpdater;
            long j = atomicLongFieldUpdater.get(this);
            if ((j & 1152921504606846976L) == 0) {
                long frozen = j | 1152921504606846976L;
                if (!atomicLongFieldUpdater.compareAndSet(this,
                        j, frozen)) {
                    continue;
                }
                j = frozen;
            }
            while (true) {
                LockFreeQueueCore lockFreeQueueCore = (LockFreeQueueCore) nextUpdater
                        .get(this);
                if (lockFreeQueueCore != null) {
                    return lockFreeQueueCore;
                }
                LockFreeQueueCore successor = new LockFreeQueueCore(
                        this.capacity << 1, this.singleConsumer);
                int i = (int) (j & 1073741823);
                int tail = (int) ((1152921503533105152L & j) >> 30);
                // Copies each index from head up to tail into its slot under the doubled mask,
                // turning a still-null slot into Marker(i); capacity 4 to 8 with head 3 and tail 5
                // moves index 3 to slot 3 and index 4 to slot 4.
                while (true) {
                    int ringMask = this.mask;
                    int slot = i & ringMask;
                    if (slot == (ringMask & tail)) {
                        break;
                    }
                    Object obj = this.array.get(slot);
                    if (obj == null) {
                        obj = new Marker(i);
                    }
                    successor.array.set(successor.mask & i, obj);
                    i++;
                }
                // The successor keeps head, tail and the closed bit but starts unfrozen.
                atomicLongFieldUpdater
                        .set(successor, j & (-1152921504606846977L));
                while (!nextUpdater.compareAndSet(this, null,
                        successor) && nextUpdater.get(this) == null) {
                }
            }
        }
    }

    public final Object removeFirst() {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = stateUpdater;
            long j = atomicLongFieldUpdater.get(this);
            if ((j & 1152921504606846976L) != 0) {
                return removeFrozen;
            }
            int head = (int) (j & 1073741823);
            int i = this.mask;
            int slot = head & i;
            if ((((int) ((j & 1152921503533105152L) >> 30)) & i) == slot) {
                return null;
            }
            AtomicReferenceArray atomicReferenceArray = this.array;
            Object obj = atomicReferenceArray.get(slot);
            // A null slot is claimed but unwritten: several consumers spin until it appears, while
            // a single consumer returns null, as it does for a Marker.
            if (obj == null) {
                if (!singleConsumer) {
                    continue;
                }
            } else if (!(obj instanceof Marker)) {
                head++;
                long newHead = head & 1073741823;
                // Only the low 30 head bits change; the slot is nulled after the CAS, which lets
                // multi-consumer producers reuse it.
                if (stateUpdater.compareAndSet(
                        this, j, (j & (-1073741824)) | newHead)) {
                    atomicReferenceArray.set(slot, null);
                    return obj;
                }
                LockFreeQueueCore lockFreeQueueCore = this;
                // As the only head writer, a single consumer reapplies the same new head on the
                // current ring, following successors while frozen, and clears the slot there.
                if (singleConsumer) {
                    while (true) {
                        long state = atomicLongFieldUpdater
                                .get(lockFreeQueueCore);
                        int coreHead = (int) (state & 1073741823);
                        if ((state & 1152921504606846976L) != 0) {
                            lockFreeQueueCore = lockFreeQueueCore
                                    .nextCore();
                        } else {
                            if (!stateUpdater.compareAndSet(
                                    lockFreeQueueCore, state,
                                    (state & (-1073741824)) | newHead)) {
                                continue;
                            }
                            lockFreeQueueCore.array
                                    .set(coreHead & lockFreeQueueCore.mask,
                                            null);
                            lockFreeQueueCore = null;
                        }
                        if (lockFreeQueueCore == null) {
                            return obj;
                        }
                    }
                }
                continue;
            }
            return null;
        }
    }
}
