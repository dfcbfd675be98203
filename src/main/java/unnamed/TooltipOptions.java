/*
 * Immutable tooltip settings; a bit mask passed to the constructor resets chosen arguments to null
 * or false.
 */
package unnamed;

import android.view.View;

public final class TooltipOptions {
    public final String label;
    public final CharSequence text;
    public final KeyAction icon;
    public final boolean closeOnClick;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final View anchor;
    public final boolean isModal;
    public final Action action;

    /** Each bit set in [defaults] replaces the matching argument with its default. */
    public TooltipOptions(String label, CharSequence text, KeyAction icon, boolean closeOnClick, View anchor, boolean isModal, Action action, int defaults) {
        this.label = label;
        this.text = (defaults & 2) != 0 ? null : text;
        this.icon = (defaults & 4) != 0 ? null : icon;
        this.closeOnClick = (defaults & 8) != 0 ? false : closeOnClick;
        // isEnabled and isVisible take no argument, and each is true unless its bit (16 or 32) is
        // set. With defaults 2|8 = 10, text becomes null and closeOnClick false, while label,
        // icon, anchor, isModal and action keep their given values.
        this.isEnabled = (defaults & 16) == 0;
        this.isVisible = (defaults & 32) == 0;
        this.anchor = (defaults & 64) != 0 ? null : anchor;
        this.isModal = (defaults & 128) != 0 ? false : isModal;
        this.action = (defaults & 256) != 0 ? null : action;
    }
}
