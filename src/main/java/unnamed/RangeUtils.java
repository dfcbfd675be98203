package unnamed;

/** CollectionsBase (for until) under another name. */
public abstract class RangeUtils extends CollectionsBase {
}
