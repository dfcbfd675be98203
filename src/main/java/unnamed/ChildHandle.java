package unnamed;

/** A parent's handle on a child job; the parent is told when the child is cancelled. */
public interface ChildHandle {
    boolean childCancelled(Throwable cause);

    default boolean isActive() {
        return true;
    }
}
