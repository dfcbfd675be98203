/*
 * Bundles an activity with the display feature consumer given at construction, plus a public state
 * field the constructor leaves null.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class ActivityHolder {

    public final Activity activity;

    public final DisplayFeatureConsumer navigator;

    public ActivityState state;

    public ActivityHolder(Activity activity, Executor executor, DisplayFeatureConsumer navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }
}
