/*
 * Opens a system trace section named by a string cut to a bounded length.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceUtil implements AutoCloseable {

    /**
     * Strings of 124 or more characters become their first 124 plus "...", so 200 characters
     * become 127.
     */
    public static String truncate(String str) {
        if (str.length() < 124) {
            return str;
        }
        return str.substring(0, 124).concat("...");
    }

    public static void traceSection(String str) {
        Trace.beginSection(KeyboardUtils.truncateForStorage(truncate(str)));
    }

}
