package unnamed;

/** How a scheduled task runs: kind 0 does not block, kind 1 may block. */
public final class TaskContext {
    public final int kind;

    public TaskContext(int kind) {
        this.kind = kind;
    }
}
