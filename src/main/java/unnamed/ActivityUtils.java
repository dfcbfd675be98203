/*
 * Registers lifecycle callbacks on an activity, first forcing a NullPointerException if either the
 * activity or the callbacks are null.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityUtils {
    public static final void registerLifecycle(Activity activity, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        activity.getClass();
        activityLifecycleCallbacks.getClass();
        activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
