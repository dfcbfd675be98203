/*
 * Turns an action number into one operation on the keyboard service, which runs when produce is
 * called. Some cases return something to the caller, such as a dictation session or the clipboard,
 * audio or vibrator service; the rest change service state or send keys and return Unit. Cases
 * that only change a flag or mode then call scheduleRefresh, so the new state is shown. Any number
 * not listed, negatives included, falls to the default and sends a right-arrow key.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

public final class DevKeyboardAction implements Producer {
    public final int action;
    public final DevKeyboardService service;

    public DevKeyboardAction(DevKeyboardService devKeyboardService, int i) {
        this.action = i;
        this.service = devKeyboardService;
    }

    @Override
    public final Object produce() {
        // The same singleton the other branches return directly.
        Object obj = Unit.INSTANCE;
        DevKeyboardService devKeyboardService = this.service;
        switch (this.action) {
            // Cases 0 and 6 do the same thing.
            case 0:
                devKeyboardService.onStart();
                return Unit.INSTANCE;
            case 1:
                EmojiPanel emojiPanel = devKeyboardService.emojiPanel;
                // The panel is filled only if it exists, with recent entries from SearchHistory
                // and the skin from prefs.
                if (emojiPanel != null) {
                    emojiPanel.populate(SearchHistory.loadRecent(devKeyboardService), devKeyboardService.prefs.getEmojiSkin());
                }
                return Unit.INSTANCE;
            case 2:
                return new DictationSession(devKeyboardService);
            case 3:
                Object systemService = devKeyboardService.getSystemService("clipboard");
                return (ClipboardManager) systemService;
            case 4:
                Object audio = devKeyboardService.getSystemService("audio");
                return (AudioManager) audio;
            case 5:
                // On API 31 and later the default vibrator comes from VibratorManager; older
                // versions use the vibrator service directly.
                if (Build.VERSION.SDK_INT >= 31) {
                    Object vibratorManager = devKeyboardService.getSystemService("vibrator_manager");
                    return ((VibratorManager) vibratorManager).getDefaultVibrator();
                }
                Object vibrator = devKeyboardService.getSystemService("vibrator");
                return (Vibrator) vibrator;
            case 6:
                devKeyboardService.onStart();
                return Unit.INSTANCE;
            case 7:
                devKeyboardService.requestHideSelf(0);
                return obj;
            case 8:
                InputConnection currentInputConnection = devKeyboardService.getCurrentInputConnection();
                // Without an input connection there is no editor to undo in, so the step is
                // skipped.
                if (currentInputConnection != null) {
                    devKeyboardService.undoAutocorrect(currentInputConnection, true);
                }
                return Unit.INSTANCE;
            case 9:
                devKeyboardService.pendingCorrection = null;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 10:
                // Returns the emoji panel to typing with an empty query and no panel shown.
                devKeyboardService.emojiMode = PanelMode.TYPING;
                devKeyboardService.emojiQuery = "";
                devKeyboardService.showPanel(null);
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 11:
                // Acts as a toggle: from typing it switches to browsing, shows the GIF panel and
                // reloads GIFs; from any other mode hideGifPanel closes it. Cases 12 and 13 set
                // each mode directly.
                if (devKeyboardService.gifMode == PanelMode.TYPING) {
                    devKeyboardService.gifMode = PanelMode.BROWSING;
                    devKeyboardService.showPanel(devKeyboardService.gifPanel);
                    devKeyboardService.refreshGifs();
                    devKeyboardService.scheduleRefresh();
                } else {
                    devKeyboardService.hideGifPanel();
                }
                return Unit.INSTANCE;
            case 12:
                devKeyboardService.gifMode = PanelMode.TYPING;
                devKeyboardService.showPanel(null);
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 13:
                devKeyboardService.gifMode = PanelMode.BROWSING;
                devKeyboardService.showPanel(devKeyboardService.gifPanel);
                devKeyboardService.refreshGifs();
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 14:
                devKeyboardService.clipboardOpen = false;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 15:
                // Clears the loaded history, saves an empty list and drops the last clip, so no
                // earlier clip stays in memory.
                KeyboardUtils.loadClipHistory(devKeyboardService).clear();
                KeyboardUtils.saveClipHistory(devKeyboardService, EmptyItems.INSTANCE);
                KeyboardUtils.lastClip = null;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 16:
                devKeyboardService.rewriteMenuOpen = false;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 17:
                // The inserted text holds a ¦ between the fences, which is passed on to
                // commitWithCursor.
                devKeyboardService.commitWithCursor("```mermaid\n\u00a6\n```");
                return Unit.INSTANCE;
            case 18:
                devKeyboardService.commitWithCursor("\n---\n");
                return obj;
            case 19:
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required because a service is not an activity and
                    // has no task to start into.
                    devKeyboardService.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("ghostmd://voice"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Throwable th) {
                    // No app handles the link; nothing to do
                }
                return obj;
            case 20:
                // XOR with true toggles the flag; Ctrl and Alt below use the same pattern.
                devKeyboardService.incognitoSession ^= true;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 21:
                // Escape, Tab and the arrow keys all go through sendModifiedKey with 0 as the
                // second argument.
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_ESCAPE, 0);
                return Unit.INSTANCE;
            case 22:
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_TAB, 0);
                return Unit.INSTANCE;
            case 23:
                devKeyboardService.ctrlPending ^= true;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 24:
                devKeyboardService.altPending ^= true;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 25:
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_DPAD_LEFT, 0);
                return Unit.INSTANCE;
            case 26:
                devKeyboardService.rewriteMenuOpen = true;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 27:
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_DPAD_UP, 0);
                return Unit.INSTANCE;
            case 28:
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_DPAD_DOWN, 0);
                return Unit.INSTANCE;
            default:
                devKeyboardService.sendModifiedKey(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
                return Unit.INSTANCE;
        }
    }
}
