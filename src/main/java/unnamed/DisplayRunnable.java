/*
 * Runs a given action when the Flutter renderer reports its first displayed frame, then
 * unregisters itself from the renderer's JNI so later frames do not run it again; detach is
 * ignored.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class DisplayRunnable implements DisplayListener {
    public final Runnable action;
    public final AndroidView view;

    public DisplayRunnable(AndroidView androidView, Runnable runnable) {
        this.action = runnable;
        this.view = androidView;
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void onFirstFrame() {
        this.action.run();
        FlutterRenderer renderer = this.view.renderer;
        if (renderer != null) {
            renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
        }
    }
}
