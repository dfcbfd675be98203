package unnamed;

import java.util.List;

/** Short names for CollectionUtilsKt.listOfArray and throwIndexOverflow. */
public abstract class k3 {
    public static List F(Object... elements) {
        return CollectionUtilsKt.listOfArray(elements);
    }

    public static void H() {
        CollectionUtilsKt.throwIndexOverflow();
    }
}
