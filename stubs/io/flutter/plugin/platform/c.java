package io.flutter.plugin.platform;

import android.util.SparseArray;

import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import unnamed.PlatformViewOwner;

/**
 * Stand-in for the Flutter embedding's platform views controller under its shrunk short name: j is
 * its channel, i the text input plugin, n the platform views by id, and y.q(id) disposes one.
 */
public class c implements PlatformViewOwner {
    public final PlatformViewsChannel j = new PlatformViewsChannel();
    public io.flutter.plugin.editing.b i;
    public final SparseArray n = new SparseArray();
    public final Views y = new Views();

    /** Disposes platform views. */
    public class Views {
        public void q(int viewId) {
            n.remove(viewId);
        }
    }
}
