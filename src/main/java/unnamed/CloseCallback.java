package unnamed;

/** What a producer runs once its channel is closed. */
public interface CloseCallback extends Runnable {
}
