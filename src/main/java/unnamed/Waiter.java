package unnamed;

public final class Waiter {
    /**
     * Shared marker instance whose thread stays null.
     */
    public static final Waiter SENTINEL = new Waiter(0);

    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        // Binds this waiter to the thread that constructs it.
        WaiterSupport.HELPER.setThread(this, Thread.currentThread());
    }

    // used for the sentinel, which is bound to no thread
    public Waiter(int v) {}
}
