package unnamed;

/**
 * Adds nothing of its own and is abstract, so it only serves as a supertype.
 */
public abstract class ExtendedBase extends Equality {
}
