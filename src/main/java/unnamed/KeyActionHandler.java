package unnamed;

import android.content.Context;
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
 * The expected class of obj depends on type. A value of another class throws ClassCastException at
 * the cast.
 */
@Override
  public final Object map(Object obj) {
    int type6 = this.type;
    DevKeyboardService service7 = this.service;
    switch (type6) {
      case 0: {
        Option option9 = (Option) obj;
        // getClass() makes a null argument throw NullPointerException before the service is
        // touched.
        option9.getClass();
        service7.applyAiResult(option9);
        return Unit.INSTANCE;
      }
      case 1: {
        PhaseState it10 = (PhaseState) obj;
        it10.getClass();
        service7.applySettings();
        return Unit.INSTANCE;
      }
      case 2: {
        UpdateStatus status11 = (UpdateStatus) obj;
        status11.getClass();
        KeyboardRow kb12 = service7.suggestionBar;
        if (kb12 != null) {
          boolean pending13 = UpdateManager.hasPendingUpdate(service7);
          kb12.setUpdateBadge(pending13);
        }
        return Unit.INSTANCE;
      }
      case 3: {
        // Ghost typing is finished and tap, swipe and pending-correction state is cleared before
        // the key code is sent.
        int code14 = ((Number) obj).intValue();
        service7.finishGhostTyping();
        service7.recentTaps.clear();
        service7.lastKeyTap = null;
        service7.swipeCandidates = null;
        service7.pendingCorrection = null;
        service7.playKeyFeedback(KeyType.CHAR, true);
        service7.sendModifiedKey(code14, 0);
        return Unit.INSTANCE;
      }
      case 4: {
        GifResult gif15 = (GifResult) obj;
        gif15.getClass();
        GifPanel gp16 = service7.gifPanel;
        if (gp16 != null) {
          gp16.showText("Sending\u2026");
        }
        String url16 = gif15.url;
        ActionRunner callback16 = new ActionRunner(1, service7, gif15);
        // The download runs on GiphyApi.executor, not on the calling thread.
        GiphyApi.executor.execute(new TaskRunnable(3, url16, callback16));
        return Unit.INSTANCE;
      }
      case 5: {
        String text17 = (String) obj;
        text17.getClass();
        InputConnection ic18 = service7.getCurrentInputConnection();
        if (ic18 != null) {
          ic18.commitText(text17, 1);
        }
        // In incognito the text is still committed, but it is not added to the recent search
        // history.
        if (!service7.isIncognito()) {
          Context ctx19 = service7;
          SearchHistory.addRecent(ctx19, text17);
        }
        return Unit.INSTANCE;
      }
      case 6: {
        Option option20 = (Option) obj;
        option20.getClass();
        service7.applyAiResult(option20);
        return Unit.INSTANCE;
      }
      // Any type other than 0 to 5 behaves the same as 0 and 6.
      default: {
        Option option21 = (Option) obj;
        option21.getClass();
        service7.applyAiResult(option21);
        return Unit.INSTANCE;
      }
    }
  }

  public KeyActionHandler(DevKeyboardService service, int type) {
    this.type = type;
    this.service = service;
  }
}
