package unnamed;

/** A child job in its parent's list of children. */
public final class ChildNode {
    public final Job childJob;
    public ChildNode next;

    public ChildNode(Job childJob) {
        this.childJob = childJob;
    }
}
