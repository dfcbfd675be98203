package unnamed;

import java.util.Set;

/** Kotlin's setOf(elements...): an insertion-ordered read-only set. StdlibUtils extends it. */
public abstract class SetUtils {
    public static <T> Set<T> setOf(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
