/*
 * Adds closeFinally to the inherited setOf and hands the work straight to CloseUtils.
 */
package unnamed;

import java.io.Closeable;

/** SetUtils plus CloseUtils.closeFinally. */
public abstract class StdlibUtils extends SetUtils {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseUtils.closeFinally(closeable, cause);
    }
}
