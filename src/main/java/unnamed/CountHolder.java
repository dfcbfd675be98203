package unnamed;

/** A Counter shared between callbacks. */
public final class CountHolder extends Counter {
}
