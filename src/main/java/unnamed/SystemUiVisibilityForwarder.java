/*
 * Passes system UI visibility changes on by posting a VisibilityTask with the new flags to the
 * view's queue. The handling therefore runs later on the view's thread, not inside the callback.
 */
package unnamed;

import android.view.View;

public final class SystemUiVisibilityForwarder implements View.OnSystemUiVisibilityChangeListener {
    public final VisibilityOwner owner;
    public final View view;

    public SystemUiVisibilityForwarder(VisibilityOwner visibilityOwner, View view) {
        this.owner = visibilityOwner;
        this.view = view;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int i) {
        VisibilityTask visibilityTask = new VisibilityTask(this, i);
        this.view.post(visibilityTask);
    }
}
