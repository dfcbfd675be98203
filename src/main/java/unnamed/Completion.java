package unnamed;

/** A producer's scope: it takes the one handler run when its channel is closed. */
public interface Completion {
    void registerHandler(CompletionHandler handler);
}
