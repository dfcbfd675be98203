package unnamed;

import android.view.View;

/**
 * Reports focus changes of a platform view by its id. With kind 0 the owner must be
 * io.flutter.plugin.platform.c; with any other kind it must be SurfaceOwner2.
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
    public final void onFocusChange(View view, boolean z) {
        int kind = this.kind;
        int viewId = this.viewId;
        PlatformViewOwner owner = this.owner;
        switch (kind) {
            case 0:
                io.flutter.plugin.platform.c controller = (io.flutter.plugin.platform.c) owner;
                // On focus gain, "viewFocused" is sent with the view id only if a sink is
                // attached; otherwise the event is dropped.
                if (z) {
                    EventSink eventSink = (EventSink) controller.j.d;
                    if (eventSink != null) {
                        eventSink.send("viewFocused", Integer.valueOf(viewId), null);
                        return;
                    }
                    return;
                }
                // On focus loss, the id is passed to the editing object's b, and only when one is
                // set.
                io.flutter.plugin.editing.b textInput = controller.i;
                if (textInput != null) {
                    textInput.b(viewId);
                    return;
                }
                return;
            default:
                SurfaceOwner2 surfaceOwner2 = (SurfaceOwner2) owner;
                if (z) {
                    EventSink eventSink2 = (EventSink) surfaceOwner2.eventChannel.d;
                    if (eventSink2 != null) {
                        eventSink2.send("viewFocused", Integer.valueOf(viewId), null);
                        return;
                    }
                    return;
                }
                io.flutter.plugin.editing.b editing = surfaceOwner2.editing;
                if (editing != null) {
                    editing.b(viewId);
                    return;
                }
                return;
        }
    }
}
