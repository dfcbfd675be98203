package unnamed;

/** UnmatchedBranchException under another name. */
public final class UnhandledCaseException extends UnmatchedBranchException {
}
