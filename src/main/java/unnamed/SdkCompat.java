package unnamed;

import android.content.pm.PackageInstaller;
import android.os.Build;

/** Platform calls newer than their callers' own version checks. */
public final class SdkCompat {
    /** Asks to own the app's updates, which Android has offered since API 34. */
    public static void requestUpdateOwnership(PackageInstaller.SessionParams params) {
        if (Build.VERSION.SDK_INT >= 34) {
            params.setRequestUpdateOwnership(true);
        }
    }
}
