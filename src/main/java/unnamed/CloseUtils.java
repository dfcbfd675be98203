package unnamed;

import java.io.Closeable;

/** Kotlin's closeFinally: closes, adding a close failure to cause as suppressed. IoUtils extends it. */
public abstract class CloseUtils {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
