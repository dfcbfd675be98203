/*
 * Passes one callback value to the keyboard service, with the action chosen by type: applying an
 * AI option, reapplying settings, refreshing the update badge, sending a key code, sending a GIF,
 * or committing chosen text. All cases share the same service reference, and each case expects obj
 * to be the one type it casts to.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

/**
 * A single Mapper class serves several callbacks. type picks the action run on the service, and
 * every branch returns Unit.INSTANCE.
 */
public final class KeyActionHandler implements Mapper {
  public final DevKeyboardService service;
  public final int type;

/**
 * A wrong argument type throws ClassCastException, and each getClass() call makes a null argument
 * throw NullPointerException before the service is touched.
 */
@Override
  public final Object map(Object obj) {
    DevKeyboardService keyboardService = this.service;
    switch (this.type) {
      case 0: {
        Option option = (Option) obj;
        option.getClass();
        keyboardService.applyAiResult(option);
        return Unit.INSTANCE;
      }
      case 1: {
        PhaseState phase = (PhaseState) obj;
        phase.getClass();
        // The phase value is only null-checked, and every phase reapplies the same settings.
        keyboardService.applySettings();
        return Unit.INSTANCE;
      }
      case 2: {
        UpdateStatus status = (UpdateStatus) obj;
        status.getClass();
        KeyboardRow bar = keyboardService.suggestionBar;
        // Without a suggestion bar there is nothing to badge, so the pending-update check is
        // skipped.
        if (bar != null) {
          boolean pending = UpdateManager.hasPendingUpdate(keyboardService);
          bar.setUpdateBadge(pending);
        }
        return Unit.INSTANCE;
      }
      case 3: {
        int code = ((Number) obj).intValue();
        // Any ghost typing is finished and the tap, swipe and correction state is cleared before
        // the code is sent, so the next keystroke starts with none of it.
        keyboardService.finishGhostTyping();
        keyboardService.recentTaps.clear();
        keyboardService.lastKeyTap = null;
        keyboardService.swipeCandidates = null;
        keyboardService.pendingCorrection = null;
        keyboardService.playKeyFeedback(KeyType.CHAR, true);
        keyboardService.sendModifiedKey(code, 0);
        return Unit.INSTANCE;
      }
      case 4: {
        GifResult gif = (GifResult) obj;
        gif.getClass();
        GifPanel panel = keyboardService.gifPanel;
        if (panel != null) {
          panel.showText("Sending\u2026");
        }
        String url = gif.url;
        // The "Sending" text appears first; the URL is then fetched on the shared GiphyApi
        // executor, and the result goes to the ActionRunner built around the same gif.
        ActionRunner callback = new ActionRunner(1, keyboardService, gif);
        GiphyApi.executor.execute(new TaskRunnable(3, url, callback));
        return Unit.INSTANCE;
      }
      case 5: {
        String text = (String) obj;
        text.getClass();
        InputConnection ic = keyboardService.getCurrentInputConnection();
        if (ic != null) {
          // A cursor position of 1 puts the cursor just after the committed text; with no input
          // connection nothing is typed, but the history can still be recorded.
          ic.commitText(text, 1);
        }
        if (!keyboardService.isIncognito()) {
          SearchHistory.addRecent(keyboardService, text);
        }
        return Unit.INSTANCE;
      }
      case 6: {
        Option option = (Option) obj;
        option.getClass();
        keyboardService.applyAiResult(option);
        return Unit.INSTANCE;
      }
      default: {
        Option option = (Option) obj;
        option.getClass();
        keyboardService.applyAiResult(option);
        return Unit.INSTANCE;
      }
    }
  }

  public KeyActionHandler(DevKeyboardService service, int type) {
    this.type = type;
    this.service = service;
  }
}
