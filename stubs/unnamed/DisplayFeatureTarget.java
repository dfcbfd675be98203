package unnamed;

/** Stand-in for the Flutter embedding's view that passes the window's display features to the panel. */
public class DisplayFeatureTarget {
    public ActivityState displayFeatures;

    public void setWindowInfoListenerDisplayFeatures(ActivityState state) {
        this.displayFeatures = state;
    }
}
