package unnamed;

/** A node of a parsed tree. */
public interface Node {
}
