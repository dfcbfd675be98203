package unnamed;

import java.util.Arrays;
import java.util.List;

/** Kotlin's Array.asList: a list view of the array. ArrayViews extends it. */
public abstract class ArrayUtils {
    public static List asList(Object[] elements) {
        return Arrays.asList(elements);
    }
}
