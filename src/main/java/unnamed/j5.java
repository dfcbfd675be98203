package unnamed;

import java.util.List;

/** Short name for CollectionsBase.listOf(element). */
public abstract class j5 {
    public static List n(Object element) {
        return CollectionsBase.listOf(element);
    }
}
