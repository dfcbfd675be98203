package unnamed;

import java.util.List;

/** listOf(elements...), CollectionUtilsKt.listOfArray under another name. */
public abstract class ListFactory {
    public static List listOf(Object... elements) {
        return CollectionUtilsKt.listOfArray(elements);
    }
}
