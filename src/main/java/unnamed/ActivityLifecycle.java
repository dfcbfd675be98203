package unnamed;

/** An activity's lifecycle, as handed to the panel's plugins. */
public abstract class ActivityLifecycle {
}
