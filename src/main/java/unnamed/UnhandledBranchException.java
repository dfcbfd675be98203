package unnamed;

/** UnmatchedBranchException under another name. */
public final class UnhandledBranchException extends UnmatchedBranchException {
}
