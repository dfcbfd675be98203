package unnamed;

/**
 * A thread's queue of continuations resumed while another one runs on it. The use count goes up
 * by 2^32 for each unconfined run in progress.
 */
public final class EventLoop {
    public long useCount;
    public MistakeDeque queue;

    public final void incrementUseCount(boolean unconfined) {
        this.useCount += unconfined ? 4294967296L : 1L;
    }

    public final void decrementUseCount() {
        this.useCount -= 4294967296L;
    }

    /** Runs the next queued continuation; false when there was none. */
    public final boolean processNextEvent() {
        MistakeDeque queue = this.queue;
        if (queue == null || queue.isEmpty()) {
            return false;
        }
        ((Runnable) queue.removeFirst()).run();
        return true;
    }
}
