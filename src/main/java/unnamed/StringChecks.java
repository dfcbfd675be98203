/*
 * Provides static wrappers over Kotlin's StringsKt that either fix the ignoreCase flag or pass it
 * through. Several of the methods are aliases of others.
 */
package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's startsWith, endsWith, equals and replace on strings. StringMatch and TextMatching extend it. */
public abstract class StringChecks {
    /**
     * Compares case-sensitively; startsWithIgnoreCase passes true instead.
     */
    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean hasPrefix(String text, String prefix) {
        return startsWith(text, prefix);
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, true);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /**
     * Compares case-sensitively when ignoreCase is false, whatever the method name says.
     */
    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    /**
     * Replaces every occurrence of old, matching case exactly.
     */
    public static String replace(String text, String old, String replacement) {
        return StringsKt.replace(text, old, replacement, false);
    }

    public static String replaceText(String text, String old, String replacement) {
        return replace(text, old, replacement);
    }
}
