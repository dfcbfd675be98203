package androidx.window.extensions.layout;

import java.util.List;

/**
 * Stand-in for the window layout reported by the window extensions that phone makers ship on their
 * devices: the display features (folds, hinges) of a window.
 */
public class WindowLayoutInfo {
    private final List displayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List getDisplayFeatures() {
        return displayFeatures;
    }
}
