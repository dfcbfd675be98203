/*
 * A display listener whose kind picks what a UI-shown or UI-hidden signal updates: an activity
 * draw state, a FlutterRenderer's display flag, a hub that passes the signal to its listeners, or
 * an engine view. The target is cast by kind, so the two must be created as a matching pair.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import java.util.HashSet;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class LifecycleCallback implements UiDisplayListener {
    public final int kind;
    public final Object target;

    public LifecycleCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void doNothing() {
    }

    @Override
    public final void onUiDisplayed() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActivityDrawState drawState = (ActivityDrawState) obj;
                Activity activity = drawState.activity;
                if (Build.VERSION.SDK_INT >= 29) {
                    // reportFullyDrawn is called only on API 29 and later, but both flags are set
                    // on any version.
                    activity.reportFullyDrawn();
                }
                drawState.uiDisplayed = true;
                drawState.fullyDrawnReported = true;
                return;
            case 1:
                ((FlutterRenderer) obj).isDisplayingFlutterUi = true;
                return;
            case 2:
                ListenerHub listenerHub = (ListenerHub) obj;
                listenerHub.enabled = true;
                // Each registered listener gets the same event after the hub's enabled flag is
                // updated, so they see the new state.
                for (UiDisplayListener listener : (HashSet<UiDisplayListener>) listenerHub.listeners) {
                    listener.onUiDisplayed();
                }
                return;
            default:
                Engine engine = (Engine) obj;
                // Making the view opaque happens first, and then this listener is unregistered so
                // it fires once per registration; a null renderer skips the unregister.
                engine.view.setAlpha(1.0f);
                FlutterRenderer renderer = engine.renderer;
                if (renderer != null) {
                    renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onUiNoLongerDisplayed() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ActivityDrawState drawState = (ActivityDrawState) obj;
                // Only uiDisplayed is cleared; fullyDrawnReported stays true once set.
                drawState.uiDisplayed = false;
                return;
            case 1:
                ((FlutterRenderer) obj).isDisplayingFlutterUi = false;
                return;
            case 2:
                ListenerHub listenerHub = (ListenerHub) obj;
                listenerHub.enabled = false;
                for (UiDisplayListener listener : (HashSet<UiDisplayListener>) listenerHub.listeners) {
                    listener.onUiNoLongerDisplayed();
                }
                return;
            default:
                // The engine kind ignores the hidden signal.
                return;
        }
    }
}
