package unnamed;

import android.os.Build;

/** The Android API level the app runs on. */
public abstract class PlatformVersion {
    public static final Integer version = Integer.valueOf(Build.VERSION.SDK_INT);
}
