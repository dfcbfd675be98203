/*
 * Shared no-op handle: onEvent does nothing, childCancelled returns false, and toString gives its
 * name.
 */
package unnamed;

public final class NonDisposableHandle implements Callback, ChildHandle {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final void onEvent() {
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
