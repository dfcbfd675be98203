package unnamed;

import android.view.View;

import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.editing.TextInputPlugin;

/**
 * Reports focus changes of a platform view by its id. With kind 0 the owner must be
 * PlatformViewsController; with any other kind it must be SurfaceOwner2.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final int viewId;
    public final PlatformViewOwner owner;

    public FocusListener(PlatformViewOwner owner, int viewId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.viewId = viewId;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                PlatformViewsController controller = (PlatformViewsController) owner;
                // On focus gain, "viewFocused" is sent with the view id only if a sink is
                // attached; otherwise the event is dropped.
                if (hasFocus) {
                    EventSink eventSink = (EventSink) controller.platformViewsChannel.channel;
                    if (eventSink != null) {
                        eventSink.send("viewFocused", Integer.valueOf(viewId), null);
                        return;
                    }
                    return;
                }
                // On focus loss, the id is passed to the text input plugin's clearPlatformViewClient,
                // and only when one is set.
                TextInputPlugin textInput = controller.textInputPlugin;
                if (textInput != null) {
                    textInput.clearPlatformViewClient(viewId);
                    return;
                }
                return;
            default:
                SurfaceOwner2 surfaceOwner = (SurfaceOwner2) owner;
                if (hasFocus) {
                    EventSink eventSink = (EventSink) surfaceOwner.eventChannel.channel;
                    if (eventSink != null) {
                        eventSink.send("viewFocused", Integer.valueOf(viewId), null);
                        return;
                    }
                    return;
                }
                TextInputPlugin editing = surfaceOwner.editing;
                if (editing != null) {
                    editing.clearPlatformViewClient(viewId);
                    return;
                }
                return;
        }
    }
}
