/*
 * Each chip instance runs one branch of invoke, chosen by kind, against the keyboard service. It
 * writes through the service's current input connection when one exists and always returns Unit.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

/**
 * A suggestion-bar chip that acts on a text. Kinds: 0 inserts the AI result, 1 swaps in a swipe
 * alternative, 2 keeps the typed word, 3 and 4 type an emoji, 5 rewrites the selection in the
 * person's voice, 6 types terminal text, 7 saves the selection to Ghost.md, 8 closes an open "<<"
 * prompt and fills it, 9 closes a new "[[" note link.
 */
public final class StringAction implements Action {
    public final DevKeyboardService service;
    public final String text;
    public final int kind;

    public StringAction(DevKeyboardService service, String text, int kind) {
        this.service = service;
        this.text = text;
        this.kind = kind;
    }

    public StringAction(DevKeyboardService service, String text) {
        // The two-argument form builds a kind 8 chip.
        this(service, text, 8);
    }

    @Override
    public final Object invoke() {
        DevKeyboardService svc = service;
        // The connection can be null. Branches that write text check for that and skip the write,
        // but they still update the service's state.
        InputConnection ic = svc.getCurrentInputConnection();
        switch (kind) {
            case 0:
                if (ic != null) {
                    ic.commitText(text, 1);
                }
                // Keeps at most six recent words with the newest first; a seventh insertion drops
                // the oldest entry.
                svc.recentWords.addFirst(text);
                while (svc.recentWords.getSize() > 6) {
                    svc.recentWords.removeLast();
                }
                svc.aiRequest = null;
                svc.scheduleRefresh();
                break;
            case 1:
                SwipeCandidates swipe = svc.swipeCandidates;
                if (swipe != null) {
                    svc.replaceLastWord(swipe.word, text);
                    // Records text as the current swiped word, keeping the same prefix and
                    // candidates, so that a later tap on another alternative replaces this text.
                    svc.swipeCandidates = new SwipeCandidates(swipe.prefix, text, swipe.candidates);
                }
                break;
            case 2:
                // No learning happens in incognito mode. Otherwise knownWords is reloaded from
                // prefs so the autocorrector accepts the new word right away.
                if (!svc.isIncognito()) {
                    svc.prefs.addLearnedWord(text);
                    svc.autocorrector.knownWords = svc.prefs.learnedWords();
                }
                if (ic != null) {
                    // Commits a space after the kept word.
                    ic.commitText(" ", 1);
                }
                svc.scheduleRefresh();
                break;
            case 3:
            case 4:
                new KeyActionHandler(svc, 5).map(text);
                svc.scheduleRefresh();
                break;
            case 5:
                svc.rewriteInVoice(text);
                break;
            case 6:
                if (ic != null) {
                    ic.commitText(text, 1);
                }
                break;
            case 7:
                try {
                    // The text travels as a query parameter, and Uri's builder encodes it.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context and not from an activity.
                    svc.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("ghostmd://new").buildUpon().appendQueryParameter("text", text).build())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Throwable ignored) {
                    // No app handles the link; nothing to do
                }
                break;
            case 8:
                if (ic != null) {
                    // Kind 8 ignores text: it commits ">>" and starts ghostwriting only when a
                    // connection exists.
                    ic.commitText(">>", 1);
                    svc.startGhostwriting();
                }
                break;
            default:
                // Reached for kind 9 and any other unlisted kind. It saves text under "titles",
                // then replaces the typed word with text followed by "]]"; for example, Ideas
                // becomes Ideas]].
                NoteCache.saveNote(svc, "titles", text);
                svc.replaceLastWord(text, text + "]]");
                break;
        }
        return Unit.INSTANCE;
    }
}
