package unnamed;

import android.view.View;

/** Tells whether a view is one of a set of kinds. */
public interface ViewMatcher {
    boolean matches(View view);
}
