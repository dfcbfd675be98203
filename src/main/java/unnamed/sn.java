package unnamed;

/** Unit under its short name; a is its instance. */
public final class sn extends Unit {
    public static final sn a = new sn();
}
