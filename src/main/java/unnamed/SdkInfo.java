package unnamed;

import android.os.Build;

/** The device's SDK level. */
public abstract class SdkInfo {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;
}
