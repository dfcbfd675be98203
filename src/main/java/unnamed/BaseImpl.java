package unnamed;

/** An implementation base with no members of its own. */
public abstract class BaseImpl {
}
