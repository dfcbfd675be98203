/*
 * Performs one of four DevKeyboardService actions when run, chosen by the kind fixed at
 * construction: refreshing candidates, typing the next chunk, delivering an empty dictation
 * result, or setting the keyboard view to transcribing.
 */
package unnamed;

import android.util.Log;

import com.altevio.devkeyboard.DevKeyboardService;

public final class KeyboardTask implements Runnable {
    public final int kind;
    public final DevKeyboardService service;

    public KeyboardTask(DevKeyboardService devKeyboardService, int i) {
        this.kind = i;
        this.service = devKeyboardService;
    }

    @Override
    public final void run() {
        Object result;
        int i = this.kind;
        DevKeyboardService devKeyboardService = this.service;
        // Kinds 0, 1 and 2 pick their own cases; every other value, negative ones included, takes
        // the default branch.
        switch (i) {
            case 0:
                // Anything thrown by updateCandidates is caught as a Failure and logged under
                // GhostKeyboard, so run returns normally.
                try {
                    devKeyboardService.updateCandidates();
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = new Failure(th);
                }
                Throwable error = ResultUtils.getError(result);
                if (error != null) {
                    Log.e("GhostKeyboard", "row refresh failed", error);
                    return;
                }
                return;
            case 1:
                devKeyboardService.typeNextChunk();
                return;
            case 2:
                devKeyboardService.onDictationResult("");
                return;
            default:
                KeyboardView keyboardView = devKeyboardService.keyboardView;
                if (keyboardView != null) {
                    keyboardView.setDictation(DictationState.TRANSCRIBING);
                    return;
                }
                return;
        }
    }
}
