/*
 * Holds the integer constant DEFAULT, which is zero.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class Constants {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        new WeakHashMap<>();
    }
}
