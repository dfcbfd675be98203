package unnamed;

import android.util.SparseArray;

import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;

import java.util.ArrayList;

import io.flutter.plugin.editing.TextInputPlugin;

/**
 * Stand-in for the Flutter embedding's controller of platform views drawn into surfaces: the
 * surface transactions waiting for the next frame, what schedules frames, the views and the
 * surface callbacks by id, its channel and text input plugin. handler.disposeView(id) disposes a
 * view.
 */
public class SurfaceOwner2 implements PlatformViewOwner {
    public final ArrayList pendingTransactions = new ArrayList();
    public RenderTarget frameScheduler;
    public final SparseArray surfaceCallbacks = new SparseArray();
    public final SparseArray views = new SparseArray();
    public final Views handler = new Views();
    public final PlatformViewsChannel eventChannel = new PlatformViewsChannel();
    public TextInputPlugin editing;

    /** Disposes platform views. */
    public class Views {
        public void disposeView(int viewId) {
            views.remove(viewId);
        }
    }
}
