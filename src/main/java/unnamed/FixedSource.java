package unnamed;

/// A connection that is never connected and always hands back the same session.
public final class FixedSource implements GhostConnection {
  public final ImmediateDispatcher source;

  @Override
  public final boolean isConnected() {
    return false;
  }

  @Override
  public final ImmediateDispatcher getSession() {
    return this.source;
  }

  public FixedSource(ImmediateDispatcher source) {
    this.source = source;
  }
}
