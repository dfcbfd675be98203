/*
 * A fixed ring of 128 task slots that several threads can take from without locks. Consumers claim
 * an index by compare-and-set on consumerIndex and then swap that slot to null. removeTaskAt can
 * instead pull one slot directly. Either path lowers the blocking counter when the task's context
 * kind is 1. All four volatile fields are reached through the static field updaters, which change
 * them atomically in place.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class WorkQueue {
    /**
     * newUpdater finds each field by its exact name string, so renaming a field without changing
     * its string here fails when the class initialises.
     */
    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater;
    public static final AtomicIntegerFieldUpdater producerIndexUpdater;
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater;
    public static final AtomicIntegerFieldUpdater blockingTasksUpdater;
    private volatile Object lastScheduledTask = null;
    private volatile int producerIndex = 0;
    private volatile int consumerIndex = 0;
    private volatile int blockingTasksInBuffer = 0;
    // ring buffer of 128 slots, indexed with a mask of 127
    public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);

    static {
        lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");
        producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");
        consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");
        blockingTasksUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
    }

    /**
     * Returns null as soon as the consumer and producer indexes are equal. Comparing by
     * subtraction stays correct after the ints wrap past Integer.MAX_VALUE. For consumerIndex 130,
     * the slot is 130 & 127 = 2.
     */
    public final TaskBase pollTask() {
        while (true) {
            int i = consumerIndex;
            if (i - producerIndex == 0) {
                return null;
            }
            int slot = i & 127;
            // The thread that wins the compare-and-set owns index i; a losing thread rereads the
            // indexes and tries again.
            if (consumerIndexUpdater.compareAndSet(this, i, i + 1)) {
                TaskBase task = (TaskBase) this.buffer.getAndSet(slot, null);
                // A null slot is skipped, and the loop moves on to the next index.
                if (task == null) {
                    continue;
                } else {
                    if (task.taskContext.kind == 1) {
                        blockingTasksUpdater.decrementAndGet(this);
                    }
                    return task;
                }
            }
        }
    }

    /**
     * Takes the task at index i only if its blocking flag equals blocking. Returns null if the slot
     * is empty, holds the other kind, or is replaced meanwhile.
     */
    public final TaskBase removeTaskAt(int i, boolean blocking) {
        int slot = i & 127;
        AtomicReferenceArray atomicReferenceArray = this.buffer;
        TaskBase task = (TaskBase) atomicReferenceArray.get(slot);
        // Example: i = 200 reads slot 72, and a kind 1 task there is returned only when blocking
        // is true.
        if (task == null || ((task.taskContext.kind == 1) != blocking)) {
            return null;
        }
        // The loop gives up with null once the slot holds anything other than this task, so only
        // one caller can take it.
        while (!atomicReferenceArray.compareAndSet(slot, task, null)) {
            if (atomicReferenceArray.get(slot) != task) {
                return null;
            }
        }
        if (blocking) {
            blockingTasksUpdater.decrementAndGet(this);
        }
        return task;
    }
}
