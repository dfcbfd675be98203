package unnamed;

/** A plain object used as a unique default marker. */
public final class Holder {
}
