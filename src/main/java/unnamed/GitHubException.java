package unnamed;

/** A GitHub request that failed, with a message fit to show. */
public final class GitHubException extends Exception {
    public GitHubException(String message) {
        super(message);
    }
}
