/*
 * Returns a new SurfaceControl.Transaction on every call, so no transaction is shared between
 * callers.
 */
package unnamed;

import android.view.SurfaceControl;

/** Creates surface transactions. */
public abstract class TransactionFactory {
    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }
}
