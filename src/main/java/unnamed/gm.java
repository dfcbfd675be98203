package unnamed;

/** Short name for StringChecks.startsWith. */
public abstract class gm {
    public static boolean W(String text, String prefix) {
        return StringChecks.startsWith(text, prefix);
    }
}
