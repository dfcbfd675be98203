package unnamed;

/** Hands a system UI visibility change on to the forwarder's owner. */
public final class VisibilityTask implements Runnable {
    public final SystemUiVisibilityForwarder forwarder;
    public final int visibility;

    public VisibilityTask(SystemUiVisibilityForwarder forwarder, int visibility) {
        this.forwarder = forwarder;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        this.forwarder.owner.onSystemUiVisibilityChange(this.visibility);
    }
}
