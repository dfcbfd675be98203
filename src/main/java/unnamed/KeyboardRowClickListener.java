package unnamed;

import android.view.View;

/** Click on a fixed toolbar button: 0 is the settings gear (touchHandler), 1 the hide button (dragHandler). */
public final class KeyboardRowClickListener implements View.OnClickListener {
    public final KeyboardRow row;
    public final int kind;

    public KeyboardRowClickListener(KeyboardRow row, int kind) {
        this.row = row;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            row.touchHandler.invoke();
        } else {
            row.dragHandler.invoke();
        }
    }
}
