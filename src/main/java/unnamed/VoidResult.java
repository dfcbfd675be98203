package unnamed;

/** Unit.INSTANCE under another name. */
public abstract class VoidResult {
    public static final Unit INSTANCE = Unit.INSTANCE;
}
