package unnamed;

/** Marks a function object (kotlin Function). */
public interface Base {
}
