/*
 * Gives each thread its own EventLoop. The loop is created the first time that thread asks for it,
 * and the same loop is returned on every later call from that thread.
 */
package unnamed;

/** Each thread's own event loop. */
public abstract class ThreadLocalEventLoop {
    public static final ThreadLocal loops = new ThreadLocal();

    public static EventLoop currentEventLoop() {
        EventLoop loop = (EventLoop) loops.get();
        // A null here means this thread has never asked before, so the new loop is stored to be
        // reused by later calls.
        if (loop == null) {
            loop = new EventLoop();
            loops.set(loop);
        }
        return loop;
    }
}
