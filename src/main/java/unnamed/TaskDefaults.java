package unnamed;

/** The context of tasks that do not block. */
public abstract class TaskDefaults {
    public static final TaskContext DEFAULT_CONTEXT = new TaskContext(0);
}
