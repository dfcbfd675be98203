package unnamed;

/** A task for the scheduler's queues, with the time it was submitted and how it runs. */
public abstract class TaskBase implements Runnable {
    public long submissionTime;
    public TaskContext taskContext;

    public TaskBase(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
