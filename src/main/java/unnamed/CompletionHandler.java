package unnamed;

/** Called once with the final state or close cause of what it was registered on. */
public interface CompletionHandler {
    Object invoke(Object cause);
}
