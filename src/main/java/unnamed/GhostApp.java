package unnamed;

import android.content.Context;

/** Finds the Ghost.md notes app on this phone. */
public final class GhostApp {
    /** The first of AppCategories.glyphPackages that can be launched here, or null. */
    public static String findPackage(Context context) {
        for (String packageName : AppCategories.glyphPackages) {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return packageName;
            }
        }
        return null;
    }
}
