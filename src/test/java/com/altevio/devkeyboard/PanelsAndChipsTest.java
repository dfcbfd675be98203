/*
 * Drives the real keyboard service bound to a text field through KeyboardHarness and checks the
 * suggestion bar's chips and the panels they open. Tests find a chip by label prefix and click the
 * matching child of the bar's row. They type keys or send touches, then check the field's text and
 * selection, stored history and the service's preferences. Settings are written straight to the
 * service's preferences and picked up by its listener. Moving to another app's field restarts
 * input with a new EditorInfo. Native graphics mode gives views real measured sizes, which some
 * checks rely on.
 */
package com.altevio.devkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.InputType;
import android.util.Size;
import android.view.KeyEvent;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestion;
import android.view.inputmethod.InlineSuggestionInfo;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.view.inputmethod.InlineSuggestionsResponse;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;
import android.widget.inline.InlineContentView;
import android.widget.inline.InlinePresentationSpec;

import com.android.internal.view.inline.IInlineContentCallback;
import com.android.internal.view.inline.IInlineContentProvider;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ClipEntry;
import unnamed.DevKeyboardAction;
import unnamed.EmojiPanel;
import unnamed.KeyboardGridView;
import unnamed.KeyboardUtils;
import unnamed.NoteCache;
import unnamed.Pair;
import unnamed.Row;
import unnamed.SearchHistory;
import unnamed.TooltipOptions;

/**
 * The keyboard's panels and chips (emoji, clipboard, toolbar, per-app profiles, inline autofill),
 * each from the real keyboard bound to a text field.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsAndChipsTest {
    /** The labels of the chips the bar shows once it has refreshed. */
    private static List<String> chips(KeyboardHarness k) {
        // The bar refreshes from posted work, so 30 ms are run first; without this the labels
        // would be those from before the last change.
        k.idleFor(30);
        ArrayList<String> labels = new ArrayList<>();
        // Items and the row container's children are in the same order, which chip() relies on
        // when it clicks by index.
        for (Object item : k.service.suggestionBar.items) {
            labels.add(((TooltipOptions) item).label);
        }
        return labels;
    }

    /** Taps the first bar chip whose label starts with the given text, as a finger does. */
    private static void chip(KeyboardHarness k, String label) {
        List<String> labels = chips(k);
        for (int i = 0; i < labels.size(); i++) {
            // Matching by prefix lets a test name chips whose labels end in a timestamp or a
            // state, as in fresh- or ctrl-false.
            if (labels.get(i).startsWith(label)) {
                // A click on the chip's view goes through the same listener a tap would reach.
                k.service.suggestionBar.rowContainer.getChildAt(i).performClick();
                // Lets the chip's action and the bar refresh it triggers finish before the test
                // checks anything.
                k.idleFor(30);
                return;
            }
        }
        throw new AssertionError("no chip " + label + " in " + labels);
    }

    /** Stores settings as the panel does; the service applies them through its own listener. */
    private static void set(KeyboardHarness k, Object... pairs) {
        SharedPreferences.Editor editor = k.service.prefs.preferences.edit();
        for (int i = 0; i < pairs.length; i += 2) {
            // Booleans are stored as booleans and every other value is cast to String, so any
            // other type throws here.
            if (pairs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                editor.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        // commit writes synchronously, so the service's listener has already run before the layout
        // below.
        editor.commit();
        // Relays out so rows and keys changed by the settings have sizes before anything is
        // tapped.
        k.layout();
        k.idleFor(30);
    }

    /** Moves the keyboard to a field of another app, as the system does when that field gets focus. */
    private static void edit(KeyboardHarness k, String pkg) {
        EditorInfo info = new EditorInfo();
        // Only the package name is set; the service picks its per-app profile from it.
        info.packageName = pkg;
        InputConnection ic = k.field.onCreateInputConnection(info);
        ((InputMethod) k.service.onCreateInputMethodInterface()).startInput(ic, info);
        k.service.onStartInputView(info, false);
        k.layout();
        k.idleFor(30);
    }

    /** Where a point of a view lies in the input view. */
    private static float[] at(KeyboardHarness k, View view, float x, float y) {
        // Adds each ancestor's offset minus its scroll up to the input view; the view must lie
        // inside k.root. Example: (5, 5) in a view at left 10, top 20 inside a list at top 100
        // scrolled by 40 gives (15, 85).
        for (View v = view; v != k.root; v = (View) v.getParent()) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
        }
        return new float[] {x, y};
    }

    private static EmojiPanel openEmoji(KeyboardHarness k) throws InterruptedException {
        chip(k, "emoji");
        // The first opening loads the emoji list on its own thread.
        for (int i = 0; i < 200 && k.service.emojiPanel.emojiGrid.keys.isEmpty(); i++) {
            Thread.sleep(10);
            k.idleFor(10);
        }
        // The loaded list needs a layout before its rows have positions to tap.
        k.layout();
        return k.service.emojiPanel;
    }

    private static void tapEmoji(KeyboardHarness k, int index) {
        KeyboardGridView grid = k.service.emojiPanel.emojiGrid;
        float cell = KeyboardGridView.cellOf(grid);
        for (Object item : grid.rows) {
            Row row = (Row) item;
            // Rows with a title are section headers; the rest hold the keys from start inclusive
            // to end exclusive.
            if (row.title == null && row.start <= index && index < row.end) {
                // Aims at the middle of the cell. Example: index 12 in a row starting at 8 is
                // column 4, so x is 4.5 cells into the grid and y is half a cell below the row's
                // top.
                float[] p = at(k, grid, (index - row.start + 0.5f) * cell, row.y + cell / 2);
                // A down and up pair, as a finger does, because the grid handles touches itself.
                k.down(p[0], p[1]);
                k.up(p[0], p[1]);
                return;
            }
        }
        throw new AssertionError("no emoji " + index);
    }

    private static Row section(EmojiPanel panel, String title) {
        for (Object item : panel.emojiGrid.rows) {
            if (title.equals(((Row) item).title)) {
                return (Row) item;
            }
        }
        throw new AssertionError("no section " + title);
    }

    private static ClipboardManager clipboard(KeyboardHarness k) {
        return (ClipboardManager) k.field.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void emojiPanelOpensFromItsChipAndTappedEmojiAreTypedAndRecent() throws Exception {
        KeyboardHarness k = KeyboardHarness.start();
        EmojiPanel panel = openEmoji(k);
        assertEquals(View.VISIBLE, k.service.panelContainer.getVisibility());
        // A tab for each of the nine categories; a tab scrolls the grid to its section.
        assertEquals(9, panel.categoryViews.size());
        ((View) panel.categoryViews.get(2)).performClick();
        // The tab scrolls smoothly, so 500 ms are run before the scroll position is read.
        k.idleFor(500);
        Row animals = section(panel, "Animals & nature");
        // The scroll lands exactly on the section's header row.
        assertEquals((int) animals.y, panel.scrollView.getScrollY());
        tapEmoji(k, animals.start);
        assertEquals("\ud83d\udc35", k.text());
        assertEquals(Arrays.asList("\ud83d\udc35"), SearchHistory.loadRecent(k.service));
        // Reopened, the panel leads with a Recent section.
        chip(k, "emoji-back");
        // The back chip hides the panel container.
        assertEquals(View.GONE, k.service.panelContainer.getVisibility());
        openEmoji(k);
        assertEquals("Recent", ((Pair) panel.emojiGrid.sections.get(0)).second);
        tapEmoji(k, 0);
        // Index 0 is the emoji typed above, now in the Recent row; index 1 lies in the row after
        // it, so a different emoji is typed.
        tapEmoji(k, 1);
        assertEquals("\ud83d\udc35\ud83d\udc35\ud83d\ude00", k.text());
        // The stored recents are read back whole, as one entry (the split has no delimiter).
        chip(k, "emoji-back");
        openEmoji(k);
        assertEquals("\ud83d\ude00 \ud83d\udc35", panel.emojiGrid.keys.get(0));
    }

    @Test
    public void emojiSkinToneSearchWordSuggestionsAndShortcodes() throws Exception {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "emoji_skin", "2");
        // The toned form of this emoji; with emoji_skin set to 2 the grid holds this form and not
        // the plain one.
        String thumbsUp = "\ud83d\udc4d\ud83c\udffc";
        assertTrue(openEmoji(k).emojiGrid.keys.contains(thumbsUp));
        // The back button leaves the search chip its room.
        assertTrue(k.service.suggestionBar.rowContainer.getChildAt(1).getWidth() > 400);
        assertFalse(k.service.emojiPanel.emojiGrid.keys.contains("\ud83d\udc4d"));
        // Search: typed keys go into the query, hits become chips.
        chip(k, "emoji-query");
        // The query chip closes the panel, so typed keys go into the search instead of the grid.
        assertEquals(View.GONE, k.service.panelContainer.getVisibility());
        k.type("thumbs");
        // The back chip, the active query chip, then one chip for each hit.
        assertEquals(Arrays.asList("emoji-back", "emoji-query-true", "emoji-" + thumbsUp,
                "emoji-\ud83d\udc4e\ud83c\udffc"), chips(k));
        chip(k, "emoji-" + thumbsUp);
        assertEquals(thumbsUp, k.text());
        chip(k, "emoji-back");
        // The first back leaves the search and the second leaves emoji mode.
        chip(k, "emoji-back");
        // A typed word with an emoji keyword gets an emoji chip.
        k.type(" pizza");
        chip(k, "se-\ud83c\udf55");
        assertEquals(thumbsUp + " pizza\ud83c\udf55", k.text());
        // A ":code" gets chips that replace it; the chip still acts on the code typed since it was
        // drawn.
        k.type(" :thumb");
        // The s is typed after the chips for ":thumb" were drawn, which the chip tapped next has
        // to handle.
        k.type("s");
        chip(k, "sc-" + thumbsUp);
        assertEquals(thumbsUp + " pizza\ud83c\udf55 " + thumbsUp, k.text());
    }

    @Test
    public void clipboardRecordsCopiesOffersAFreshClipAndListsClips() {
        KeyboardHarness k = KeyboardHarness.start();
        // Runs before any copy, as in the other clipboard tests.
        new DevKeyboardAction(k.service, 15).produce();
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "first copy"));
        k.idleFor(30);
        // The fresh chip pastes the clip copied last.
        chip(k, "fresh-");
        assertEquals("first copy", k.text());
        k.type(" ");
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "second"));
        chip(k, "clips");
        List<String> labels = chips(k);
        // After clips: a back chip, one chip for each of the two clips, and a clear chip.
        assertEquals(4, labels.size());
        assertTrue(labels.get(1).startsWith("clip-") && labels.get(2).startsWith("clip-"));
        assertEquals("clips-clear", labels.get(3));
        chip(k, "clip-");
        assertEquals("first copy first copy", k.text());
        // Picking a clip closes the clipboard list.
        assertFalse(k.service.clipboardOpen);
        k.type(" ");
        chip(k, "clips");
        chip(k, "clips-clear");
        // An empty history shows only back and a none chip.
        assertEquals(Arrays.asList("clips-back", "clips-none"), chips(k));
        assertTrue(KeyboardUtils.loadClipHistory(k.service).isEmpty());
    }

    @Test
    public void clipHistoryDropsRepeatsKeepsTwentyAndTheFreshChipLasts90Seconds() {
        KeyboardHarness k = KeyboardHarness.start();
        new DevKeyboardAction(k.service, 15).produce();
        for (int i = 0; i < 22; i++) {
            clipboard(k).setPrimaryClip(ClipData.newPlainText("", "clip " + i));
        }
        // Copying clip 5 again moves it to the end instead of adding a duplicate, so the size
        // stays 20.
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "clip 5"));
        // A copy of only whitespace is not recorded: clip 5 is still last.
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "  "));
        List history = KeyboardUtils.loadClipHistory(k.service);
        assertEquals(20, history.size());
        assertEquals("clip 2", ((ClipEntry) history.get(0)).text);
        assertEquals("clip 5", ((ClipEntry) history.get(19)).text);
        // The fresh chip's label carries the clip's timestamp.
        assertEquals("fresh-" + KeyboardUtils.lastClip.timestamp, chips(k).get(0));
        // A clip copied 90 s ago is no longer offered.
        KeyboardUtils.lastClip = new ClipEntry("clip 5", System.currentTimeMillis() - 90000);
        k.service.scheduleRefresh();
        // At exactly 90 s the fresh chip is gone and undo leads the bar.
        assertEquals("undo", chips(k).get(0));
    }

    @Test
    public void markdownChipsWrapTheSelectionAndPrefixTheLine() {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "plugins", "markdown", "markdown_everywhere", true);
        k.field.setText("hello world\nnext");
        // Selects world, from offset 6 to 11.
        k.field.setSelection(6, 11);
        k.idle();
        chip(k, "md-b");
        assertEquals("hello **world**\nnext", k.text());
        chip(k, "md-h");
        assertEquals("# hello **world**\nnext", k.text());
        // After bold the cursor sits after the closing **, at 15; the "# " prefix moves it by 2 to
        // 17.
        assertEquals(17, k.field.getSelectionStart());
        k.field.setSelection(k.text().length());
        k.idle();
        chip(k, "md-link");
        assertEquals("# hello **world**\nnext[]()", k.text());
        // The link chip leaves the cursor between the brackets, 3 characters before the end.
        assertEquals(k.text().length() - 3, k.field.getSelectionStart());
    }

    @Test
    public void terminalChipsSendKeysModifiersAndUndo() {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "plugins", "terminal,undo", "terminal_everywhere", true);
        final List<String> keys = new ArrayList<>();
        // The app takes the keys itself, as a terminal does.
        k.field.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int code, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keys.add((event.isCtrlPressed() ? "ctrl+" : "") + (event.isAltPressed() ? "alt+" : "")
                            + (event.isShiftPressed() ? "shift+" : "") + code);
                }
                return true;
            }
        });
        for (String name : new String[] {"esc", "tab", "left", "up", "down", "right"}) {
            chip(k, name);
        }
        chip(k, "ctrl-false");
        // The ctrl chip shows its state in its label and now reads true.
        assertTrue(chips(k).contains("ctrl-true"));
        k.type("c");
        chip(k, "alt-false");
        k.type("x");
        chip(k, "undo");
        chip(k, "redo");
        assertEquals(Arrays.asList("" + KeyEvent.KEYCODE_ESCAPE, "" + KeyEvent.KEYCODE_TAB, "" + KeyEvent.KEYCODE_DPAD_LEFT,
                "" + KeyEvent.KEYCODE_DPAD_UP, "" + KeyEvent.KEYCODE_DPAD_DOWN, "" + KeyEvent.KEYCODE_DPAD_RIGHT,
                "ctrl+" + KeyEvent.KEYCODE_C, "alt+" + KeyEvent.KEYCODE_X, "ctrl+" + KeyEvent.KEYCODE_Z,
                "ctrl+shift+" + KeyEvent.KEYCODE_Z), keys);
        // A modifier lasts for a single key, so ctrl is off again after ctrl+C.
        assertTrue(chips(k).contains("ctrl-false"));
        chip(k, "t|");
        // The t| chip commits its text instead of sending keys, so it reaches the field despite
        // the listener.
        assertEquals("|", k.text());
    }

    @Test
    public void caretKeysMoveTheCursorAndRepeatWhileHeld() {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "arrow_keys", true);
        // The keyboard's window is shown, so its buttons' posted work runs.
        ((Activity) k.field.getContext()).getWindowManager().addView(
                k.service.getWindow().getWindow().getDecorView(), new WindowManager.LayoutParams());
        k.field.setText("abcdefghij");
        k.field.setSelection(10);
        k.idleFor(50);
        View left = (View) k.service.suggestionBar.arrowButtons.get(0);
        float[] p = at(k, left, left.getWidth() / 2f, left.getHeight() / 2f);
        k.down(p[0], p[1]);
        // Pressing moves the cursor once right away, from 10 to 9.
        assertEquals(9, k.field.getSelectionStart());
        // After 400 ms, one more every 50 ms until released.
        k.idleFor(620);
        k.up(p[0], p[1]);
        k.idleFor(300);
        // Held for 620 ms, the key repeats at 400, 450, 500, 550 and 600 ms: five more steps, from
        // 9 to 4. The 300 ms after release add none.
        assertEquals(4, k.field.getSelectionStart());
    }

    @Test
    public void incognitoKeepsNoClipsRecentsOrLearnedWords() throws Exception {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "plugins", "incognito,clipboard,emoji,autocorrect");
        new DevKeyboardAction(k.service, 15).produce();
        chip(k, "incognito-false");
        assertTrue(k.service.isIncognito());
        // In incognito the clips chip is not offered.
        assertFalse(chips(k).contains("clips"));
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "secret"));
        openEmoji(k);
        tapEmoji(k, 0);
        chip(k, "emoji-back");
        k.type(" zqx");
        // Picking a typed-word chip normally learns the word; in incognito it is not stored.
        chip(k, "typed-zqx");
        assertTrue(KeyboardUtils.loadClipHistory(k.service).isEmpty());
        assertTrue(SearchHistory.loadRecent(k.service).isEmpty());
        assertFalse(k.service.prefs.learnedWords().contains("zqx"));
        chip(k, "incognito-true");
        clipboard(k).setPrimaryClip(ClipData.newPlainText("", "open"));
        // Once incognito is off, the next copy is recorded again.
        assertEquals(1, KeyboardUtils.loadClipHistory(k.service).size());
    }

    @Test
    public void ghostMdSnippetsVoiceLinkAndNoteSuggestions() {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "plugins", "ghostmd,undo");
        // These chips are offered in the field of this package.
        edit(k, "com.example.glyph");
        chip(k, "g-today");
        // The today chip inserts today's ISO date as a [[ ]] link.
        assertEquals("[[" + LocalDate.now() + "]]", k.text());
        k.field.setText("");
        k.idle();
        chip(k, "g-table");
        assertEquals("|  |  |\n| --- | --- |\n|  |  |", k.text());
        // A 2-by-2 table skeleton, with the cursor placed inside the first cell at offset 2.
        assertEquals(2, k.field.getSelectionStart());
        chip(k, "g-voice");
        assertEquals("ghostmd://voice",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Titles and tags typed in a note app come back as chips.
        k.field.setText("");
        k.idle();
        k.type("see [[Meeting]] #work ");
        // Typing a [[ ]] title saves it to the note cache.
        assertEquals(Arrays.asList("Meeting"), NoteCache.loadSaved(k.service, "titles"));
        k.type("[[me");
        // A partial title offers each saved match plus a chip to create a note from what was
        // typed.
        assertEquals(Arrays.asList("note-Meeting", "note-new-me"), chips(k));
        chip(k, "note-Meeting");
        k.type(" #wo");
        chip(k, "tag-work");
        // Both completions close their token and add a trailing space.
        assertEquals("see [[Meeting]] #work [[Meeting]] #work ", k.text());
    }

    @Test
    public void anAppsProfileAppliesInItsFieldsAndRecentAppsAreRecorded() {
        KeyboardHarness k = KeyboardHarness.start();
        set(k, "app_profiles", "{\"com.example.term\":{\"number_row\":true,\"terminal\":true,"
                + "\"markdown\":true,\"incognito\":true,\"autocorrect\":false}}");
        // Outside the profiled app there is no number row key.
        assertNull(k.key("1"));
        assertFalse(chips(k).contains("esc"));
        edit(k, "com.example.term");
        assertTrue(k.key("1") != null);
        // In the profiled field, its number row, terminal and markdown chips all show.
        assertTrue(chips(k).contains("esc") && chips(k).contains("md-b"));
        assertTrue(k.service.isIncognito());
        k.type("jsno ");
        // The profile turns autocorrect off, so the misspelling stays.
        assertEquals("jsno ", k.text());
        edit(k, "com.example.chat");
        k.type("jsno ");
        // The chat app has no profile, so autocorrect fixes the word.
        assertEquals("jsno json ", k.text());
        assertFalse(k.service.isIncognito());
        // Both apps are recorded as recent, newest first, each with a label.
        assertEquals("[{\"p\":\"com.example.chat\",\"l\":\"Chat\"},{\"p\":\"com.example.term\",\"l\":\"Term\"}]",
                k.service.prefs.preferences.getString("app_recent", null));
    }

    /** Inline suggestions as the autofill service sends them, each drawn by its own provider. */
    private static InlineSuggestionsResponse logins(final KeyboardHarness k, InlinePresentationSpec spec, String... names) {
        List<InlineSuggestion> suggestions = new ArrayList<>();
        for (final String name : names) {
            // Each provider draws its name as a 300x84 TextView in its own SurfaceControlViewHost
            // and hands back the surface package.
            IInlineContentProvider provider = new IInlineContentProvider.Stub() {
                @Override
                public void provideContent(int width, int height, IInlineContentCallback callback) {
                    try {
                        SurfaceControlViewHost host = new SurfaceControlViewHost(k.field.getContext(),
                                ((DisplayManager) k.service.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0),
                                new Binder());
                        TextView view = new TextView(k.field.getContext());
                        view.setText(name);
                        host.setView(view, 300, 84);
                        callback.onContent(host.getSurfacePackage(), 300, 84);
                    } catch (Exception e) {
                        // provideContent cannot throw checked exceptions, so failures are rethrown
                        // unchecked.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void requestSurfacePackage() {
                }

                @Override
                public void onSurfacePackageReleased() {
                }
            };
            // The arguments are the spec, an autofill source, the password hint, the suggestion
            // type and not pinned.
            suggestions.add(new InlineSuggestion(InlineSuggestionInfo.newInlineSuggestionInfo(spec,
                    InlineSuggestionInfo.SOURCE_AUTOFILL, new String[] {"password"}, InlineSuggestionInfo.TYPE_SUGGESTION,
                    false), provider));
        }
        return InlineSuggestionsResponse.newInlineSuggestionsResponse(suggestions);
    }

    @Test
    public void inlineAutofillSuggestionsShowAsChips() {
        KeyboardHarness k = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        set(k, "plugins", "passwords");
        // Before any response, a password field shows only the hint chip.
        assertEquals(Arrays.asList("passwords-hint"), chips(k));
        InlineSuggestionsRequest request = k.service.onCreateInlineSuggestionsRequest(new Bundle());
        InlinePresentationSpec spec = request.getInlinePresentationSpecs().get(0);
        assertEquals(new Size(210, 84), spec.getMinSize());
        // Chips may be from 210 to 840 pixels wide, always 84 high.
        assertEquals(new Size(840, 84), spec.getMaxSize());
        // The service accepts the response, so it returns true.
        assertTrue(k.service.onInlineSuggestionsResponse(logins(k, spec, "ann", "bob")));
        k.idleFor(30);
        assertEquals(Arrays.asList("inline-0", "inline-1"), chips(k));
        // The chip's anchor is the InlineContentView that holds the provider's drawing.
        assertTrue(((TooltipOptions) k.service.suggestionBar.items.get(1)).anchor instanceof InlineContentView);
    }

    @Test
    public void inlineAutofillNeedsThePluginAndDropsAnOutdatedResponse() {
        KeyboardHarness k = KeyboardHarness.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        // Without the passwords plugin the service asks for no inline suggestions.
        assertNull(k.service.onCreateInlineSuggestionsRequest(new Bundle()));
        set(k, "plugins", "passwords");
        InlinePresentationSpec spec = k.service.onCreateInlineSuggestionsRequest(new Bundle())
                .getInlinePresentationSpecs().get(0);
        // The chips of a response arrive later; a newer (empty) response in between wins.
        k.service.onInlineSuggestionsResponse(logins(k, spec, "ann", "bob"));
        assertTrue(k.service.onInlineSuggestionsResponse(logins(k, spec)));
        k.idleFor(30);
        // Only the empty response applies, so the hint chip is all that remains.
        assertEquals(Arrays.asList("passwords-hint"), chips(k));
        set(k, "plugins", "clipboard");
        // With the plugin turned off, a response is refused.
        assertFalse(k.service.onInlineSuggestionsResponse(logins(k, spec, "ann")));
    }
}
