package unnamed;

/** Kotlin's Intrinsics.areEqual, from Equality. */
public abstract class Intrinsics extends Equality {
}
