/*
 * A cancellation exception tied to a Job that skips stack capture and compares and hashes by
 * message, job and cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    /**
     * transient, so the job is left out when the exception is serialized.
     */
    public final transient Job job;

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        // The cause is set only when one is given, so getCause stays null otherwise.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + this.job;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Records an empty stack instead of capturing frames, which keeps each instance cheap to
        // create.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        String message = getMessage();
        int hashCode = (message.hashCode() * 31) + this.job.hashCode();
        Throwable cause = getCause();
        return (hashCode * 31) + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when identical, or when the other JobCancellationException has an equal message,
        // job and cause, the same three values hashCode combines.
        if (obj != this) {
            if (obj instanceof JobCancellationException) {
                JobCancellationException other = (JobCancellationException) obj;
                if (Equality.areEqual(other.getMessage(), getMessage()) && Equality.areEqual(other.job, this.job) && Equality.areEqual(other.getCause(), getCause())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
