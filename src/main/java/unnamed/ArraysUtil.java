package unnamed;

/** Kotlin's CharArray.contains. CharArrays extends it. */
public abstract class ArraysUtil {
    public static boolean contains(char[] chars, char c) {
        return kotlin.collections.ArraysKt.contains(chars, c);
    }
}
