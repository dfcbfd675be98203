package unnamed;

/** A base for flag constants, with no members of its own. */
public abstract class FlagsBase {
}
