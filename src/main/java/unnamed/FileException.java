package unnamed;

/** A Ghost.md sign-in or call, or a profile file, that failed, with a message fit to show. */
public final class FileException extends Exception {
    public FileException(String message) {
        super(message);
    }
}
