package unnamed;

/** The marker of a lazy value not yet computed, shared with AppUtils.UNINITIALIZED. */
public abstract class Sentinels {
    public static final Symbol UNINITIALIZED = AppUtils.UNINITIALIZED;
}
