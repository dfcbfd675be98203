package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A buffered channel: its elements, its close cause, its one close handler slot and the send and
 * receive counts its segments wait on. The slot holds null, then a handler; closing with no
 * handler leaves INVOKING so a handler registered later runs at once, and a handler that ran
 * leaves INVOKED.
 */
public class Channel {
    public static final AtomicReferenceFieldUpdater handlerUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Channel.class, Object.class, "closeHandler");
    public static final AtomicLongFieldUpdater sendersCounter = AtomicLongFieldUpdater.newUpdater(Channel.class, "senders");
    public static final AtomicLongFieldUpdater receiversCounter = AtomicLongFieldUpdater.newUpdater(Channel.class, "receivers");
    private volatile Object closeHandler;
    private volatile long senders;
    private volatile long receivers;
    public final ConcurrentLinkedQueue buffer = new ConcurrentLinkedQueue();
    public volatile boolean closed;
    public volatile Throwable closeCause;

    /** Closes once; cancel also drops the buffered elements. Returns false if already closed. */
    public boolean close(Throwable cause, boolean cancel) {
        synchronized (this) {
            if (this.closed) {
                return false;
            }
            this.closeCause = cause;
            this.closed = true;
        }
        if (cancel) {
            this.buffer.clear();
        }
        while (true) {
            Object handler = handlerUpdater.get(this);
            if (handler == null) {
                if (handlerUpdater.compareAndSet(this, null, SegmentConstants.INVOKING)) {
                    return true;
                }
            } else if (handlerUpdater.compareAndSet(this, handler, SegmentConstants.INVOKED)) {
                ((CompletionHandler) handler).invoke(cause);
                return true;
            }
        }
    }

    /** The close cause, which the close handler is given. */
    public Object getState() {
        return this.closeCause;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /** Buffers an element unless the channel is closed, which fails with the close cause. */
    public Object prepareResult(Object element) {
        if (this.closed) {
            Throwable cause = this.closeCause;
            return new Failure(cause != null ? cause : new IllegalStateException("Channel was closed"));
        }
        this.buffer.add(element);
        sendersCounter.incrementAndGet(this);
        return Unit.INSTANCE;
    }
}
