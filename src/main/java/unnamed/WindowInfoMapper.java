package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;

/** Turns the window extensions' layout info into the app's. */
public abstract class WindowInfoMapper {
    public static ActivityState translate(Context context, WindowLayoutInfo info) {
        return new ActivityState(new ArrayList(info.getDisplayFeatures()));
    }
}
