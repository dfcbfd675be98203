package unnamed;

import android.content.Context;
import android.view.SurfaceView;

/** Stand-in for the Flutter embedding's surface view that a platform view is drawn into. */
public class BaseSurfaceView extends SurfaceView {
    public final int offsetY;
    public final int staircaseStride;
    public final int staircaseRowHeight;

    public BaseSurfaceView(Context context, int offsetY, int staircaseStride, int staircaseRowHeight) {
        super(context);
        this.offsetY = offsetY;
        this.staircaseStride = staircaseStride;
        this.staircaseRowHeight = staircaseRowHeight;
    }
}
