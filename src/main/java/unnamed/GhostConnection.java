/*
 * Reports whether a connection is live and hands out its ImmediateDispatcher session.
 */
package unnamed;

public interface GhostConnection {
    boolean isConnected();
    ImmediateDispatcher getSession();
}
