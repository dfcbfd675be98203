package unnamed;

import android.app.Activity;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.function.Consumer;

/** Subscribes consumers to the window extensions' layout updates for an activity. */
public final class WindowAdapter {
    /** Adds the consumer and returns the call that removes it again. */
    public final PendingCallback subscribe(WindowLayoutComponent component, Object infoClass, Activity activity, ReflectiveConsumer consumer) {
        component.addWindowLayoutInfoListener(activity, consumer);
        try {
            return new PendingCallback(WindowLayoutComponent.class.getMethod("removeWindowLayoutInfoListener", Consumer.class),
                    component, new Object[]{consumer});
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
