package unnamed;

public interface MessageHandler {
  void flush();

  /**
   * Replies are addressed by an int id; the value is an untyped Object.
   */
  void reply(int id, Object value);
}
