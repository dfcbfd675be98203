package unnamed;

/** Short names for Equality.areEqual and Equality.loadResource. */
public abstract class ad {
    public static boolean a(Object first, Object second) {
        return Equality.areEqual(first, second);
    }

    public static Thread E(String name, Action task) {
        return Equality.loadResource(name, task);
    }
}
