package unnamed;

import android.app.Fragment;

/**
 * The headless fragment added to each activity so that its lifecycle can be followed. Nothing in
 * the app follows an activity's lifecycle, so neither it nor its callbacks report to anyone.
 */
public final class LifecycleReportFragment extends Fragment {
    public static final int MARKER = 0;

    public LifecycleReportFragment() {
    }

    public LifecycleReportFragment(int kind) {
    }

    /** The callbacks registered on the activity itself from API 29. */
    public static final class LifecycleCallbacks extends ActivityLifecycleCallbacks {
    }
}
