package unnamed;

import com.altevio.devkeyboard.DevKeyboardService;

/** The emoji bar's back chip: leaves the emoji search for the panel, or closes the panel. */
public final class ModeToggleAction implements Action {
    public final boolean typing;
    public final DevKeyboardService service;

    public ModeToggleAction(boolean typing, DevKeyboardService service) {
        this.typing = typing;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        if (typing) {
            service.openEmojiPanel();
        } else {
            service.hideEmojiPanel();
        }
        return Unit.INSTANCE;
    }
}
