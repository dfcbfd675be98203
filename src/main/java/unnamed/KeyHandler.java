package unnamed;

/** Told how long a key event took to handle. */
public interface KeyHandler {
    void reportTiming(boolean handled, Long start, Long time, long eventTime);
}
