package unnamed;

import java.util.List;

/** The layout of the window an activity is in: its display features, such as folds and hinges. */
public final class ActivityState {
    public final List displayFeatures;

    public ActivityState(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
