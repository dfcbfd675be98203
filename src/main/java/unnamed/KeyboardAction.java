/*
 * Carries out one keyboard command, chosen by actionId, on the keyboard service. Ids 0 to 4 and 10
 * wrap the selection in Markdown markers, and 5 builds a link. Ids 6 to 9 and 18 pass a prefix to
 * insertOnPreviousLine, while 16, 17 and 19 to 22 insert templates through commitWithCursor. Ids
 * 11 and 12 send a modified key, 13 to 15 switch panels, 23 starts ghostwriting, and every other
 * id finishes ghost typing. execute always returns Unit.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

import java.time.LocalDate;

public final class KeyboardAction implements Action {
    public final int actionId;
    public final DevKeyboardService service;

    public KeyboardAction(DevKeyboardService devKeyboardService, int actionId) {
        this.actionId = actionId;
        this.service = devKeyboardService;
    }

    @Override
    public final Object execute() {
        int i = this.actionId;
        // An absent selection leaves str empty, so id 5 then inserts the empty link form.
        String str = "";
        DevKeyboardService devKeyboardService = this.service;
        switch (i) {
            case 0:
                devKeyboardService.insertAroundSelection("**", "**");
                return Unit.INSTANCE;
            case 1:
                devKeyboardService.insertAroundSelection("_", "_");
                return Unit.INSTANCE;
            case 2:
                devKeyboardService.insertAroundSelection("~~", "~~");
                return Unit.INSTANCE;
            case 3:
                devKeyboardService.insertAroundSelection("`", "`");
                return Unit.INSTANCE;
            case 4:
                devKeyboardService.insertAroundSelection("```\n", "\n```");
                return Unit.INSTANCE;
            case 5:
                InputConnection currentInputConnection = devKeyboardService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    // getSelectedText may return null when nothing is selected or the editor
                    // cannot report the selection.
                    CharSequence selectedText = currentInputConnection.getSelectedText(0);
                    String charSequence = selectedText != null ? selectedText.toString() : null;
                    if (charSequence != null) {
                        str = charSequence;
                    }
                    // The batch edit makes the commit and the cursor move reach the editor as one
                    // change.
                    currentInputConnection.beginBatchEdit();
                    if (str.length() == 0) {
                        currentInputConnection.commitText("[]()", 1);
                        // After commitText with newCursorPosition 1, the cursor sits after "[]()",
                        // and -3 puts it between the brackets; -1 in the other branch puts it
                        // between the parentheses.
                        devKeyboardService.moveCursor(currentInputConnection, -3);
                    } else {
                        currentInputConnection.commitText("[" + str + "]()", 1);
                        devKeyboardService.moveCursor(currentInputConnection, -1);
                    }
                    currentInputConnection.endBatchEdit();
                }
                return Unit.INSTANCE;
            case 6:
                devKeyboardService.insertOnPreviousLine("# ");
                return Unit.INSTANCE;
            case 7:
                devKeyboardService.insertOnPreviousLine("- ");
                return Unit.INSTANCE;
            case 8:
                devKeyboardService.insertOnPreviousLine("- [ ] ");
                return Unit.INSTANCE;
            case 9:
                devKeyboardService.insertOnPreviousLine("> ");
                return Unit.INSTANCE;
            case 10:
                devKeyboardService.insertAroundSelection("[[", "]]");
                return Unit.INSTANCE;
            case 11:
                devKeyboardService.sendModifiedKey(54, 12288);
                return Unit.INSTANCE;
            case 12:
                devKeyboardService.sendModifiedKey(54, 12353);
                return Unit.INSTANCE;
            case 13:
                // Sets the flag and schedules a refresh; the emoji and GIF panel state is left as
                // it is.
                devKeyboardService.clipboardOpen = true;
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 14:
                // Before the emoji panel is shown, the GIF panel is hidden, the clipboard flag is
                // cleared, and the emoji mode and query are reset to browsing with no text.
                devKeyboardService.hideGifPanel();
                devKeyboardService.clipboardOpen = false;
                devKeyboardService.emojiMode = PanelMode.BROWSING;
                devKeyboardService.emojiQuery = "";
                devKeyboardService.showPanel(devKeyboardService.emojiPanel);
                DevKeyboardAction devKeyboardAction = new DevKeyboardAction(devKeyboardService, 1);
                // Loaded emoji are shown at once. Otherwise the first request starts one
                // background emoji thread that receives the same action, and initialized is set
                // before the start, so later requests during loading start no second thread.
                if (!SearchHistory.emojis.isEmpty()) {
                    devKeyboardAction.invoke();
                } else if (!SearchHistory.initialized) {
                    SearchHistory.initialized = true;
                    Context applicationContext = devKeyboardService.getApplicationContext();
                    Equality.startThread("emoji", new DictionaryTask(2, devKeyboardAction, applicationContext));
                }
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 15:
                // Mirrors id 14 for GIFs: the emoji panel is hidden, and the GIF mode and query
                // are reset before refreshGifs.
                devKeyboardService.hideEmojiPanel();
                devKeyboardService.clipboardOpen = false;
                devKeyboardService.gifMode = PanelMode.BROWSING;
                devKeyboardService.gifQuery = "";
                devKeyboardService.showPanel(devKeyboardService.gifPanel);
                devKeyboardService.refreshGifs();
                devKeyboardService.scheduleRefresh();
                return Unit.INSTANCE;
            case 16:
                // "¦" marks where the cursor ends up
                devKeyboardService.commitWithCursor("[[¦]]");
                return Unit.INSTANCE;
            case 17:
                devKeyboardService.commitWithCursor("#");
                return Unit.INSTANCE;
            case 18:
                // Same prefix as id 8.
                devKeyboardService.insertOnPreviousLine("- [ ] ");
                return Unit.INSTANCE;
            case 19:
                // LocalDate.now uses the default time zone and prints in ISO year-month-day form;
                // this text has no ¦ marker.
                devKeyboardService.commitWithCursor("[[" + LocalDate.now() + "]]");
                return Unit.INSTANCE;
            case 20:
                devKeyboardService.commitWithCursor("> [!note] ¦");
                return Unit.INSTANCE;
            case 21:
                // A two-column table whose marker sits in the first header cell.
                devKeyboardService.commitWithCursor("| ¦ |  |\n| --- | --- |\n|  |  |");
                return Unit.INSTANCE;
            case 22:
                devKeyboardService.commitWithCursor("$$\n¦\n$$");
                return Unit.INSTANCE;
            case 23:
                devKeyboardService.startGhostwriting();
                return Unit.INSTANCE;
            // Reached by 24 and by every id outside 0 to 23, negative ones included.
            default:
                devKeyboardService.finishGhostTyping();
                return Unit.INSTANCE;
        }
    }
}
