package unnamed;

/** StringChecks plus matches, Kotlin's equals(other, ignoreCase). */
public abstract class StringMatch extends StringChecks {
    public static boolean matches(String first, String second, boolean ignoreCase) {
        return equalsIgnoreCase(first, second, ignoreCase);
    }
}
