package unnamed;

/** A failure that carries only a message for the user. */
public final class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
