package unnamed;

/** EmptyMap under its short name; c is its instance. */
public final class l7 extends EmptyMap {
    public static final l7 c = new l7();
}
