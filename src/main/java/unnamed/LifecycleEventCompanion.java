package unnamed;

/** Helpers for lifecycle events. */
public final class LifecycleEventCompanion {
}
