package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Thrown when a value matches none of the branches of a switch. */
public class UnmatchedBranchException extends NoWhenBranchMatchedException {
}
