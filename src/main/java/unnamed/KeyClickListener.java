package unnamed;

import android.view.View;

/** Click on a toolbar item, an icon button (0) or a text chip (1): runs the item's action. */
public final class KeyClickListener implements View.OnClickListener {
    public final KeyboardRow row;
    public final TooltipOptions item;
    public final int kind;

    public KeyClickListener(KeyboardRow row, TooltipOptions item, int kind) {
        this.row = row;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        row.performAction(item);
    }
}
