/*
 * Stores one channel segment's cells, each as an element and a state in one atomic array, and
 * settles a cell when its waiter is cancelled. onCancellation moves a waiting cell to a terminal
 * state with casState and clears its element. For a sender cancellation, releaseSlot then waits on
 * the channel's shared sender and receiver counters before the inherited remove() runs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends Segment {
    public final Channel channel;
    /**
     * Cell k keeps its element at index 2k and its state at 2k + 1, so the array has twice
     * SEGMENT_SIZE entries.
     */
    public final AtomicReferenceArray cells;

    public ChannelSegment(long id, ChannelSegment prev, Channel channel,
            int pointers) {
        super(id, prev, pointers);
        this.channel = channel;
        this.cells = new AtomicReferenceArray(
                SegmentConstants.SEGMENT_SIZE * 2);
    }

    @Override
    public final int getSize() {
        return SegmentConstants.SEGMENT_SIZE;
    }

    @Override
    public final void onCancellation(int i, CancelHandler cancelHandler) {
        // Values of i from SEGMENT_SIZE up are receiver cancellations of cell i - SEGMENT_SIZE,
        // and lower values are sender cancellations of cell i; SEGMENT_SIZE + 3 means the receiver
        // of cell 3.
        boolean isReceiver = i
                >= SegmentConstants.SEGMENT_SIZE;
        int index = isReceiver ? i - SegmentConstants.SEGMENT_SIZE
                : i;
        this.cells.get(index * 2);
        while (true) {
            Object state = getState(index);
            if ((state instanceof WaitingCell)
                    || (state instanceof WaiterEvent)) {
                // A waiting cell becomes DONE_RCV for a receiver and INTERRUPTED_RCV for a sender;
                // a lost CAS means the state changed, so the loop starts over and classifies the
                // new value.
                if (!casState(index, state,
                        isReceiver ? SegmentConstants.DONE_RCV
                                : SegmentConstants.INTERRUPTED_RCV)) {
                    continue;
                }
                setElement(index, null);
                // The flag is the inverse of isReceiver, so only a sender-side cancellation waits on
                // the channel counters.
                releaseSlot(index, !isReceiver);
                if (isReceiver) {
                    this.channel
                            .getClass();
                }
            } else if (state == SegmentConstants.DONE_RCV
                    || state == SegmentConstants.INTERRUPTED_RCV) {
                setElement(index, null);
                if (isReceiver) {
                    this.channel
                            .getClass();
                }
            } else {
                // BROKEN and POISONED send the loop back to re-read the state until it holds
                // another value.
                if (state == SegmentConstants.BROKEN
                        || state == SegmentConstants.POISONED) {
                    continue;
                }
                // These three states need no action; any other state goes to
                // Assertions.unexpected.
                if (state != SegmentConstants.INTERRUPTED_SEND
                        && state != SegmentConstants.IN_BUFFER
                        && state != SegmentConstants.RESUMING_BY_RCV) {
                    Assertions.unexpected(state, "unexpected state: ");
                    return;
                }
            }
            return;
        }
    }

    public final boolean casState(int i, Object expect, Object update) {
        // States sit at odd indices and are compared by reference; a failed CAS is retried only
        // while the slot still holds expect, so false means another value is installed.
        int slot = (i * 2) + 1;
        do {
            AtomicReferenceArray atomicReferenceArray = this.cells;
            if (atomicReferenceArray
                    .compareAndSet(slot, expect, update)) {
                return true;
            }
        } while (this.cells.get(slot) == expect);
        return false;
    }

    public final Object getState(int i) {
        return this.cells.get((i * 2) + 1);
    }

    public final void releaseSlot(int i, boolean isSender) {
        if (isSender) {
            Channel channel = this.channel;
            channel.getClass();
            // j is the cell's position across all segments; for example, segment id 2 and cell 5
            // give 2 * SEGMENT_SIZE + 5.
            long j = (this.id * SegmentConstants.SEGMENT_SIZE) + i;
            AtomicLongFieldUpdater receiversCounter = Channel.receiversCounter;
            AtomicLongFieldUpdater sendersCounter = Channel.sendersCounter;
            if (!channel.isClosed()) {
                do {
                } while (sendersCounter
                        .get(channel) <= j);
                // Spin a bounded number of times until both counters agree; otherwise
                // raise the pause flag and wait for them to meet before clearing it.
                boolean caughtUp = false;
                for (int spin = 0; spin < SegmentConstants.MAX_SPIN_CYCLES; spin++) {
                    long sent = sendersCounter
                            .get(channel);
                    // The receivers counter is masked to its low 62 bits to ignore the flag, and
                    // the second sendersCounter read confirms that it did not move during the
                    // comparison.
                    if (sent == (receiversCounter
                            .get(channel) & 4611686018427387903L)
                            && sent == sendersCounter
                                    .get(channel)) {
                        caughtUp = true;
                        break;
                    }
                }
                if (!caughtUp) {
                    long before;
                    // Sets bit 62 while keeping the low 62 bits, retrying until the CAS lands on
                    // an unchanged value.
                    do {
                        before = receiversCounter
                                .get(channel);
                    } while (!receiversCounter
                            .compareAndSet(channel, before, (before & 4611686018427387903L)
                                    + 4611686018427387904L));
                    for (;;) {
                        long sent = sendersCounter
                                .get(channel);
                        long state = receiversCounter
                                .get(channel);
                        long received = state & 4611686018427387903L;
                        boolean paused = (state & 4611686018427387904L) != 0L;
                        if (sent == received && sent == sendersCounter
                                .get(channel)) {
                            long current;
                            do {
                                current = receiversCounter
                                        .get(channel);
                            } while (!receiversCounter
                                    .compareAndSet(channel, current, current & 4611686018427387903L));
                            break;
                        }
                        // The flag is raised again only if another thread cleared it; a failed CAS
                        // is ignored because the next pass reads fresh values.
                        if (!paused) {
                            receiversCounter
                                    .compareAndSet(channel, state, 4611686018427387904L + received);
                        }
                    }
                }
            }
        }
        remove();
    }

    public final void setElement(int i, Object obj) {
        // lazySet may become visible later than the volatile set that setState uses.
        this.cells.lazySet(i * 2, obj);
    }

    public final void setState(int i, Object obj) {
        this.cells.set((i * 2) + 1, obj);
    }
}
