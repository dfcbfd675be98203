/*
 * Provides static forwards to Kotlin's StringsKt that fix the default arguments: case-sensitive
 * matching and no split limit. Some of the methods simply call others, such as head and truncate
 * calling take.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin's string functions in the shapes compiled code calls them, with default arguments
 * dropped. StringsUtil, StringsKt, TextOps, CharSeqUtil and StringExtensions extend it.
 */
public abstract class StringUtils {
    /**
     * Returns true for empty text and for text made only of whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimEnd(CharSequence text) {
        return StringsKt.trimEnd(text);
    }

    /**
     * Strips only c from both ends; for example, trimChar("--a-b--", '-') returns "a-b".
     */
    public static String trimChar(String text, char c) {
        return StringsKt.trim(text, new char[] {c});
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean containsText(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /**
     * Throws NoSuchElementException on empty text, and so does lastChar.
     */
    public static char firstChar(CharSequence text) {
        return StringsKt.first(text);
    }

    public static char lastChar(CharSequence text) {
        return StringsKt.last(text);
    }

    /**
     * A negative n throws IllegalArgumentException; an n past the end returns the whole text.
     */
    public static String take(String text, int n) {
        return StringsKt.take(text, n);
    }

    public static String head(String text, int n) {
        return take(text, n);
    }

    public static String truncate(String text, int n) {
        return take(text, n);
    }

    /** The last n characters (takeLast). */
    public static String tail(String text, int n) {
        return StringsKt.takeLast(text, n);
    }

    /**
     * Empty text gives back an empty string.
     */
    public static String dropLast(String text) {
        return StringsKt.dropLast(text, 1);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /**
     * Cuts at the last delimiter, so ("a/b/c", '/', x) gives "a/b"; when the delimiter is absent,
     * missing is returned.
     */
    public static String substringBeforeLast(String text, char delimiter, String missing) {
        return StringsKt.substringBeforeLast(text, delimiter, missing);
    }

    /**
     * Cuts at the first delimiter, so ("k=v=w", "=") gives "v=w".
     */
    public static String substringAfter(String text, String delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    public static int indexOf(CharSequence text, String other, int start, boolean ignoreCase) {
        return StringsKt.indexOf(text, other, start, ignoreCase);
    }

    /** The last index of other in text at or before start. */
    public static int lastIndexOfFrom(int start, CharSequence text, String other) {
        return StringsKt.lastIndexOf(text, other, start, false);
    }

    public static int lastIndexOf(CharSequence text, char c) {
        // The search starts at the last index; for empty text that index is -1, so the result is
        // -1.
        return StringsKt.lastIndexOf(text, c, text.length() - 1, false);
    }

    public static int lastIndexOfChar(CharSequence text, char c) {
        return lastIndexOf(text, c);
    }

    /**
     * Splits on \r\n, \n and \r.
     */
    public static List<String> lines(CharSequence text) {
        return StringsKt.lines(text);
    }

    /**
     * A limit of 0 means no limit, and empty pieces are kept; for example, "a,,b" split on ','
     * gives a, an empty string, and b.
     */
    public static List<String> split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
