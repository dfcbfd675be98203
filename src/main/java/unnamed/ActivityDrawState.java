package unnamed;

import android.app.Activity;

/** Whether an activity's UI is on screen, and whether it reported being fully drawn. */
public final class ActivityDrawState {
    public final Activity activity;
    public boolean uiDisplayed;
    public boolean fullyDrawnReported;

    public ActivityDrawState(Activity activity) {
        this.activity = activity;
    }
}
