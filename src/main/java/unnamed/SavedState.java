/*
 * Wraps one Bundle so saved state can be passed around.
 */
package unnamed;

import android.os.Bundle;

public final class SavedState {
    public final Bundle bundle;

    public SavedState(Bundle bundle) {
        this.bundle = bundle;
    }
}
