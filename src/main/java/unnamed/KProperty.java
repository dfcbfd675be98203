package unnamed;

/** Marks a property object. */
public interface KProperty {
}
