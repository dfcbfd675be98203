package unnamed;

/** A task type. */
public interface BaseTask {
}
