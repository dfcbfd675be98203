/*
 * Checks typing behaviours end to end: each test starts a fresh KeyboardHarness bound to a text
 * field, drives it with taps, holds, drags and typed strings, and asserts on the field's text, the
 * keyboard view's state, or pixels of the drawn input view. Settings are changed by committing to
 * the service's preferences; where key geometry depends on them, the view is laid out again before
 * measuring. Each pixel check draws the whole root into a new bitmap, so it sees the state left by
 * the last looper idle.
 */
package com.altevio.devkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.vibrator.PrebakedSegment;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import unnamed.DailyStats;
import unnamed.EnterIconType;
import unnamed.KeyboardUtils;
import unnamed.LayoutType;
import unnamed.ShiftState;
import unnamed.SoundPlayer;
import unnamed.Theme;

/** The keyboard's typing jobs, each from key touches on the real view bound to a text field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTypingTest {
    /**
     * Editor for the keyboard's own preferences; callers commit, and tests whose key sizes depend
     * on the change call layout() afterwards.
     */
    private static SharedPreferences.Editor settings(KeyboardHarness k) {
        return k.service.prefs.preferences.edit();
    }

    /**
     * Draws the whole input view into a fresh ARGB bitmap and reads one pixel; coordinates are
     * truncated to ints and must lie inside the view.
     */
    private static int pixel(KeyboardHarness k, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(k.root.getWidth(), k.root.getHeight(), Bitmap.Config.ARGB_8888);
        k.root.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    @Test
    public void lettersShowAPreviewAndLongPressTypesAnAlternate() {
        KeyboardHarness k = KeyboardHarness.start();
        RectF q = k.bounds("q");
        // A held key shows its preview above it.
        int above = pixel(k, q.centerX(), q.top - q.height() / 2);
        k.down(q.centerX(), q.centerY());
        // While q is held, the spot half a key height above it shows the theme's preview fill,
        // sampled 10 px in from the key's left edge; after release it returns to the value sampled
        // before the touch.
        assertEquals(k.view.theme.previewFill, pixel(k, q.left + 10, q.top - q.height() / 2));
        k.up(q.centerX(), q.centerY());
        assertEquals(above, pixel(k, q.centerX(), q.top - q.height() / 2));
        k.longPress("e", "\u00e9");
        // Q is capital from auto-capitals at the start of the field, and the long press on e
        // slides onto its accented alternate.
        assertEquals("Q\u00e9", k.text());
    }

    @Test
    public void shiftCapsLockAndAutoCapitals() {
        KeyboardHarness k = KeyboardHarness.start();
        k.tap("h");
        k.tap("i");
        // Auto-capitals at the start of the field, then a one-shot shift, then a lock.
        k.tap("SHIFT");
        k.tap("o");
        k.tap("k");
        k.tap("SHIFT");
        k.tap("SHIFT");
        assertEquals(ShiftState.LOCKED, k.view.shift);
        k.tap("o");
        k.tap("k");
        k.tap("SHIFT");
        k.tap("x");
        // Holding shift locks it too.
        k.longPress("SHIFT");
        assertEquals(ShiftState.LOCKED, k.view.shift);
        // A tap on the locked shift turns it off again, so the period and space go in unshifted.
        k.tap("SHIFT");
        k.type(". ");
        k.tap("y");
        // Trace: H by auto-capitals, i, O by one-shot shift, k, OK under the lock, x after the tap
        // out of it, then Y auto-capitalised after the period and space.
        assertEquals("HiOkOKx. Y", k.text());
    }

    @Test
    public void deleteTapHoldAndSwipeByWords() {
        KeyboardHarness k = KeyboardHarness.start();
        k.type("one two three four");
        k.tap("DELETE");
        assertEquals("one two three fou", k.text());
        // Held: one on touch-down, then one every 50 ms after 400 ms.
        RectF del = k.bounds("DELETE");
        k.down(del.centerX(), del.centerY());
        // Holding 450 ms deletes on touch-down, at the 400 ms repeat and at 450 ms: three
        // characters, so fou goes and the trailing space stays.
        k.idleFor(400 + 50);
        k.up(del.centerX(), del.centerY());
        assertEquals("one two three ", k.text());
        // Swiping left past 30 dp deletes one word for each 26 dp.
        float dp = k.view.getResources().getDisplayMetrics().density;
        // A 58 dp drag in six moves is expected to remove two words, three and two.
        k.drag("DELETE", -58 * dp, 0, 6);
        assertEquals("one ", k.text());
    }

    @Test
    public void doubleSpaceTypesAPeriodAndDraggingOnSpaceMovesTheCursor() {
        KeyboardHarness k = KeyboardHarness.start();
        k.type("Ok  ");
        // Two spaces after Ok become a period and one space.
        assertEquals("Ok. ", k.text());
        float dp = k.view.getResources().getDisplayMetrics().density;
        // A 30 dp drag left on space moves the cursor from the end, 4, back to 2, between k and
        // the period, where c is then inserted.
        k.drag("SPACE", -30 * dp, 0, 5);
        assertEquals(2, k.field.getSelectionStart());
        k.tap("c");
        assertEquals("Okc. ", k.text());
    }

    @Test
    public void enterRunsTheEditorActionOrTypesANewLine() {
        // A single-line field with the send action: Enter runs the action rather than inserting
        // text, and the listener records the action id.
        KeyboardHarness k = KeyboardHarness.start(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        int[] action = {0};
        k.field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, android.view.KeyEvent event) {
                action[0] = id;
                // Returning true marks the action handled.
                return true;
            }
        });
        assertEquals(EnterIconType.SEND, k.view.enterIcon);
        k.type("A\n");
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals("A", k.text());

        // A multi-line field shows the return icon, and Enter inserts a newline instead.
        KeyboardHarness lines = KeyboardHarness.start(
                EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        assertEquals(EnterIconType.RETURN, lines.view.enterIcon);
        lines.type("A\nb");
        assertEquals("A\nb", lines.text());
    }

    @Test
    public void modeKeysSwitchPagesAndNumberFieldsOpenOnSymbols() {
        KeyboardHarness k = KeyboardHarness.start();
        k.tap("?123");
        assertEquals(LayoutType.SYMBOLS, k.view.page);
        k.tap("=\\<");
        // Taps a key on the page reached through =\<, then returns to letters before opening the
        // DEV page.
        k.tap("\u03c0");
        k.tap("ABC");
        k.tap("{ }");
        assertEquals(LayoutType.DEV, k.view.page);
        // The code page types pairs with the cursor between them.
        k.tap("( )");
        k.tap("ABC");
        // x lands between the brackets because the pair left the cursor inside.
        k.tap("x");
        assertEquals("\u03c0(x)", k.text());
        // The number row adds a fifth row of digits.
        settings(k).putBoolean("number_row", true).commit();
        k.layout();
        // 7 is found on the letters page only once the number row is laid out, and it goes in
        // before the closing bracket, where the cursor still is.
        k.tap("7");
        assertEquals("\u03c0(x7)", k.text());

        // A phone-number field opens on the symbols page.
        KeyboardHarness number = KeyboardHarness.start(EditorInfo.TYPE_CLASS_PHONE, 0);
        assertEquals(LayoutType.SYMBOLS, number.view.page);
    }

    @Test
    public void boardGeometryFollowsOneHandedWideLayoutAndKeyHeight() {
        KeyboardHarness k = KeyboardHarness.start();
        float normal = k.bounds("q").height();
        settings(k).putString("key_height", "tall").putString("one_handed", "left").commit();
        k.layout();
        // Tall keys are 68/60 of the normal height, within one pixel.
        assertEquals(normal * 68 / 60, k.bounds("q").height(), 1);
        // One-handed on the left narrows the board to 80% of 1080 px, so DELETE ends near 864 px,
        // within 6.
        assertEquals(KeyboardHarness.WIDTH * 0.8F, k.bounds("DELETE").right, 6);
        // A tap beside the narrowed board moves it to that side.
        RectF p = k.bounds("p");
        // 5 px from the right screen edge lies outside the narrowed board, at the height of the
        // row holding p.
        k.down(KeyboardHarness.WIDTH - 5, p.centerY());
        k.up(KeyboardHarness.WIDTH - 5, p.centerY());
        k.layout();
        // The side is stored in the preferences, and after a new layout the board ends at the full
        // width again.
        assertEquals("right", k.service.prefs.preferences.getString("one_handed", ""));
        assertEquals(KeyboardHarness.WIDTH, k.bounds("DELETE").right, 6);
        // From 600 dp the split layout opens a gap in the middle.
        k.layout(1700);
        // At 1700 px the gap between t and y exceeds a quarter of the width, over 425 px.
        assertTrue(k.bounds("y").left - k.bounds("t").right > 1700 * 0.25F);
    }

    @Test
    public void keysClickAndVibrate() {
        KeyboardHarness k = KeyboardHarness.start();
        // Turns on sound with a named stock sound and strong haptics; idle runs any work the
        // change posted before the tap.
        settings(k).putBoolean("sound", true).putString("stock_sound", "felt").putString("haptics", "strong").commit();
        k.idle();
        k.tap("a");
        // Robolectric's vibrator shadow keeps played segments in a static list; only its first
        // entry is checked.
        List segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        // EFFECT_HEAVY_CLICK
        assertEquals(5, ((PrebakedSegment) segments.get(0)).getEffectId());
        assertEquals("felt", SoundPlayer.currentSound);
        // The sound pool shadow records each play; one tap must play exactly one sound.
        List played = ReflectionHelpers.getField(shadowOf(SoundPlayer.soundPool), "playedSounds");
        assertEquals(1, played.size());
    }

    @Test
    public void typingIsCountedInTheDailyStats() {
        KeyboardHarness k = KeyboardHarness.start();
        DailyStats today = KeyboardUtils.getTodayStats(k.service);
        // The counts are taken as a baseline, so the checks below are on differences rather than
        // absolute numbers.
        int chars = today.chars;
        int words = today.words;
        int slips = today.slips;
        k.type("two words\b");
        // Nine characters typed, one word counted, and the delete counted as one slip.
        assertEquals(chars + 9, today.chars);
        assertEquals(words + 1, today.words);
        assertEquals(slips + 1, today.slips);
        // flushStats writes the counts to the typing_stats preferences, whose stored form starts
        // with chars and words in brackets.
        KeyboardUtils.flushStats(k.service);
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("typing_stats", 0).getAll()
                .toString();
        assertTrue(stored, stored.contains("[" + today.chars + "," + today.words + ","));
    }

    @Test
    public void passwordFieldsKeepNoStatsAndLightNoKeys() {
        KeyboardHarness k = KeyboardHarness.start(
                EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD, 0);
        DailyStats today = KeyboardUtils.getTodayStats(k.service);
        int chars = today.chars;
        RectF q = k.bounds("q");
        // Pixels of q before typing, compared after two taps: a password field gets text but no
        // counted characters and no lit key.
        int[] before = pixels(k, q);
        k.type("qq");
        assertEquals("qq", k.text());
        assertEquals(chars, KeyboardUtils.getTodayStats(k.service).chars);
        assertTrue(Arrays.equals(before, pixels(k, q)));
    }

    @Test
    public void themesAndBacklightColourTheKeys() {
        KeyboardHarness k = KeyboardHarness.start();
        RectF q = k.bounds("q");
        // Samples 2 px from the left, just below q's row, where the theme background shows.
        assertEquals(Theme.DARK.background, pixel(k, 2, q.bottom + 2));
        settings(k).putString("theme", "light").commit();
        // The theme change is drawn without another layout.
        assertEquals(Theme.LIGHT.background, pixel(k, 2, q.bottom + 2));
        settings(k).putString("plugins", "themes").putString("theme_preset", "custom")
                .putString("custom_theme", "#102030,#203040,#304050,#FFFFFF,#FF0000").commit();
        // With the themes plugin and a custom preset, the first colour in the list becomes the
        // background, read back as opaque ARGB.
        assertEquals(0xFF102030, pixel(k, 2, q.bottom + 2));
        // A touched key's label lights up in the backlight colour.
        int[] before = pixels(k, q);
        k.tap("q");
        assertFalse(Arrays.equals(before, pixels(k, q)));
        // A heatmap touched once goes idle (no more redraws) once its heat has faded.
        settings(k).putString("backlight_effect", "heatmap").commit();
        k.tap("w");
        // isActive is asked for now and for ten minutes later, long after the heat has faded.
        assertTrue(k.view.getBacklight().isActive(SystemClock.uptimeMillis()));
        assertFalse(k.view.getBacklight().isActive(SystemClock.uptimeMillis() + 600_000));
    }

    @Test
    public void fixedRowOpensSettingsHidesAndPicksTheInputMethod() {
        KeyboardHarness k = KeyboardHarness.start();
        // The toolbar setting adds the fixed row, whose settings button opens MainActivity.
        settings(k).putBoolean("toolbar", true).commit();
        k.layout();
        k.service.suggestionBar.settingsButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Holding the DEV page key opens MainActivity too.
        k.longPress("{ }");
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        int hides = k.hideRequests;
        // The hide button goes through the privileged hideMySoftInput that the harness counts.
        k.service.suggestionBar.hideButton.performClick();
        assertEquals(hides + 1, k.hideRequests);
        // With space-bar cursor moves off, holding space asks for the input-method picker, counted
        // through the harness's proxy of the input-method manager, and types nothing.
        settings(k).putBoolean("space_cursor", false).commit();
        int picks = KeyboardHarness.pickerRequests;
        k.longPress("SPACE");
        assertEquals(picks + 1, KeyboardHarness.pickerRequests);
        assertEquals("", k.text());
    }

    /**
     * Copies the key's box out of a fresh drawing; edges and size are truncated to ints, so the
     * array holds width times height pixels, row by row.
     */
    private static int[] pixels(KeyboardHarness k, RectF box) {
        Bitmap bitmap = Bitmap.createBitmap(k.root.getWidth(), k.root.getHeight(), Bitmap.Config.ARGB_8888);
        k.root.draw(new Canvas(bitmap));
        int[] out = new int[(int) box.width() * (int) box.height()];
        bitmap.getPixels(out, 0, (int) box.width(), (int) box.left, (int) box.top, (int) box.width(), (int) box.height());
        return out;
    }
}
