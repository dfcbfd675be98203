package unnamed;

/** An item of an observed list. */
public interface ListEntry {
}
