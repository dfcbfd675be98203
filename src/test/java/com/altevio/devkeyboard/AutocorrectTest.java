package com.altevio.devkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Autocorrect;
import unnamed.TooltipOptions;

/** Autocorrect, the suggestion bar, swipe typing and adaptive keys, from touches on the real view. */
@RunWith(RobolectricTestRunner.class)
public class AutocorrectTest {
    /** The texts of the suggestion bar's chips, once the bar has refreshed. */
    private static List<String> chips(KeyboardHarness k) {
        k.idleFor(30);
        List<String> texts = new ArrayList<>();
        for (Object item : k.service.suggestionBar.items) {
            CharSequence text = ((TooltipOptions) item).text;
            texts.add(text == null ? null : text.toString());
        }
        return texts;
    }

    /** Taps the chip with the given text as the bar's view does. */
    private static void tapChip(KeyboardHarness k, String text) {
        chips(k);
        for (Object item : k.service.suggestionBar.items) {
            TooltipOptions chip = (TooltipOptions) item;
            if (chip.text != null && text.equals(chip.text.toString())) {
                k.service.suggestionBar.performAction(chip);
                k.idleFor(30);
                return;
            }
        }
        throw new AssertionError("no chip " + text + " in " + chips(k));
    }

    /** Touches the key at a part of its width right of its centre. */
    private static void touchRight(KeyboardHarness k, String key, float part) {
        RectF box = k.bounds(key);
        k.down(box.centerX() + box.width() * part, box.centerY());
        k.idleFor(40);
        k.up(box.centerX() + box.width() * part, box.centerY());
        k.idleFor(40);
    }

    @Test
    public void typosAreCorrectedOnSpaceAndPunctuationAndDeleteUndoesAndLearns() {
        KeyboardHarness k = KeyboardHarness.start();
        k.type("Teh wrld, ");
        assertEquals("The world, ", k.text());
        k.type("hte \b");
        assertEquals("The world, hte", k.text());
        assertEquals("[hte]", k.service.prefs.learnedWords().toString());
        k.type(" hte ");
        assertEquals("The world, hte hte ", k.text());
        for (int type : new int[] {EditorInfo.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS}) {
            KeyboardHarness plain = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT | type, 0);
            plain.type("teh ");
            assertEquals("teh ", plain.text());
        }
    }

    @Test
    public void theBarSuggestsWordsKeepsTheTypedOneAndReplacesTheWord() {
        KeyboardHarness k = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT, 0);
        k.type("happe");
        List<String> chips = chips(k);
        assertEquals("\u201chappe\u201d", chips.get(0));
        assertEquals(6, chips.size());
        assertTrue(chips.toString(), chips.contains("happened"));
        tapChip(k, "happened");
        assertEquals("happened ", k.text());
        // The quoted typed word is kept and learned; learned words and slang are then offered.
        k.type("yeha");
        tapChip(k, "\u201cyeha\u201d");
        k.type("yeh");
        assertTrue(chips(k).toString(), chips(k).contains("yeha"));
        k.type(" lm");
        assertTrue(chips(k).toString(), chips(k).contains("lmao"));
    }

    @Test
    public void swipingCommitsTheBestWordOffersTheOthersAndDeleteRemovesIt() {
        KeyboardHarness k = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT, 0);
        k.swipe("word");
        assertEquals("word", k.text());
        k.swipe("hello");
        assertEquals("word hello", k.text());
        List<String> chips = chips(k);
        assertTrue(chips.toString(), chips.contains("help"));
        tapChip(k, "help");
        assertEquals("word help", k.text());
        k.tap("DELETE");
        assertEquals("word", k.text());
    }

    @Test
    public void adaptiveKeysLearnFromCorrectionsAndThePanelReportsAndResetsThem() {
        Panel panel = Panel.start();
        panel.call("adaptiveReset");
        KeyboardHarness k = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT, 0);
        k.service.prefs.preferences.edit().putString("plugins", "autocorrect,adaptive").commit();
        // Each "tge" is corrected to "the", which teaches that the touch right of g's centre meant h.
        for (int i = 0; i < 15; i++) {
            k.tap("t");
            touchRight(k, "g", 0.35F);
            k.type("e ");
        }
        assertTrue(k.text(), k.text().startsWith("the the "));
        touchRight(k, "g", 0.45F);
        assertTrue(k.text(), k.text().endsWith(" h"));
        Map state = (Map) panel.call("adaptiveState");
        assertEquals("{keys=1, mistakes=15, common=[g\u2192h \u00d715]}", state.toString());
        assertEquals("{keys=0, mistakes=0, common=[]}", panel.call("adaptiveReset").toString());
        touchRight(k, "g", 0.45F);
        assertTrue(k.text(), k.text().endsWith(" hg"));
        panel.close();
    }

    @Test
    public void correctionsWeighFrequencyAgainstEditCost() {
        Autocorrect words = KeyboardHarness.start().service.autocorrector;
        // A slip onto a neighbouring key costs less than a missing letter ("hello").
        assertEquals("help", words.correct("helo"));
        // Among edits of one cost the most frequent word wins ("so", "ro", "wo").
        assertEquals("do", words.correct("eo"));
        // Common words are never edited, and nothing near enough leaves a word alone.
        assertNull(words.correct("form"));
        assertNull(words.correct("zorp"));
        // The typo map and the aliases come before the edits.
        assertEquals("a lot", words.correct("alot"));
        assertEquals("don't", words.correct("dont"));
        assertEquals("I'm", words.correct("im"));
    }

    @Test
    public void correctionsAndSuggestionsKeepTheTypedCase() {
        KeyboardHarness k = KeyboardHarness.start();
        k.swipe("word");
        // A capital carries over to the correction; all-caps and mixed-case words are left alone.
        k.type(" Teh TEH tEh Dont im. monday");
        assertEquals("Word The TEH tEh Don't I'm. monday", k.text());
        // A word's case from the dictionary is offered.
        assertTrue(chips(k).toString(), chips(k).contains("Monday"));
    }

    @Test
    public void onlyTheNextKeyUndoesACorrection() {
        KeyboardHarness k = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT, 0);
        k.type("teh x\b\b");
        assertEquals("the", k.text());
        assertTrue(k.service.prefs.learnedWords().isEmpty());
        // Undone once, then deleting goes on as usual.
        k.type(" teh \b\bh ");
        assertEquals("the teh ", k.text());
        // The chip of the typed word brings it back with its space.
        k.type("hte ");
        tapChip(k, "\u201chte\u201d");
        assertEquals("the teh hte ", k.text());
        assertEquals(Arrays.asList("teh", "hte"), new ArrayList<>(k.service.prefs.learnedWords()));
    }
}
