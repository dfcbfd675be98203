package unnamed;

/** Writes the fields of a future's waiters. */
public final class WaiterSupport {
    public static final WaiterSupport HELPER = new WaiterSupport();

    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
