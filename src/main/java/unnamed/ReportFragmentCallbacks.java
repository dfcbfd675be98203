/*
 * When each activity is created, makes sure it carries one lifecycle report fragment, and on API
 * 29 and later also registers that fragment's activity lifecycle callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

public final class ReportFragmentCallbacks extends ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The value is unused; reading it initializes the fragment class.
        int marker = LifecycleReportFragment.MARKER;
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.LifecycleCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag lookup avoids adding a second fragment, for instance when a recreated activity
        // already restored one. executePendingTransactions attaches the fragment before this
        // method returns.
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new LifecycleReportFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
