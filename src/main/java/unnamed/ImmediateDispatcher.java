/*
 * A coroutine dispatcher that doubles as a connection: it cannot be cancelled, always reports
 * connected, and is its own session.
 */
package unnamed;

public final class ImmediateDispatcher extends CoroutineDispatcher implements GhostConnection {
    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final boolean isConnected() {
        return true;
    }

    @Override
    public final ImmediateDispatcher getSession() {
        return this;
    }
}
