package io.flutter.plugin.platform;

import android.util.SparseArray;

import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.plugin.editing.TextInputPlugin;
import unnamed.PlatformViewOwner;

/**
 * Stand-in for the Flutter embedding's platform views controller: its channel, the text input
 * plugin, the platform views by id, and channelHandler.dispose(id), which disposes one.
 */
public class PlatformViewsController implements PlatformViewOwner {
    public final PlatformViewsChannel platformViewsChannel = new PlatformViewsChannel();
    public TextInputPlugin textInputPlugin;
    public final SparseArray platformViews = new SparseArray();
    public final Views channelHandler = new Views();

    /** Disposes platform views. */
    public class Views {
        public void dispose(int viewId) {
            platformViews.remove(viewId);
        }
    }
}
