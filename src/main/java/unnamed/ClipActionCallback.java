/*
 * Inserts the chosen clip's text into the current editor, then resets the state that offered it
 * and asks the service to redraw.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

/** Pastes a clip: from the clipboard list (kind 0, which then closes) or the fresh-clip chip (1). */
public final class ClipActionCallback implements Action {
    public final DevKeyboardService service;
    public final ClipEntry clip;
    public final int kind;

    public ClipActionCallback(DevKeyboardService service, ClipEntry clip, int kind) {
        this.service = service;
        this.clip = clip;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // With no editor bound there is no connection and the text is dropped, but the state below
        // is still reset.
        InputConnection ic = service.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(clip.text, 1);
        }
        // Kind 0 closes the clipboard list; any other kind clears the shared lastClip that the
        // fresh-clip chip shows.
        if (kind == 0) {
            service.clipboardOpen = false;
        } else {
            KeyboardUtils.lastClip = null;
        }
        service.scheduleRefresh();
        return Unit.INSTANCE;
    }
}
