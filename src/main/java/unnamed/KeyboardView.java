/*
 * Draws an on-screen keyboard and turns touches on it into text and editing calls on KeyActions.
 * rebuildRows picks the KeyRow list for the current page, and layoutKeys turns it into the keys
 * list of (Key, RectF) pairs in view coordinates. onDraw, keyAt, highlightTypedChar, animateWord
 * and the swipe code all read that list, so any change to page, rows or width has to be followed
 * by layoutKeys. A touch down stores a SwipeState in gesture; move events update it (alternates
 * picker, swipe trail, delete swipe, space skimming), and the matching up calls endGesture, which
 * sends the result out. From the top down, the view stacks a preview strip, a toolbar strip, the
 * key rows, a 2dp pad and a bottom inset measured in onMeasure.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The keyboard surface: key geometry, touch handling, long-press alternates,
 * shift, key preview, adaptive-key overlay, swipe-typing trail, dictation
 * panel and key backlight effects. User intent goes out through
 * {@link KeyActions}.
 */
public final class KeyboardView extends View {

  /** Per-letter touch bias in dp, used to correct taps on the letter board. */
  public static final Map LETTER_OFFSETS;

  /**
   * drawTrail draws at most this many of the newest points; the point list itself is never trimmed
   * here.
   */
  private static final int HISTORY_CAP = 160;

  /**
   * Delay before repeatTask is posted after a delete key goes down; startDelete has already been
   * called by then.
   */
  private static final int REPEAT_DELAY_MS = 400;

  // ---------- appearance + behavior state ----------

  public boolean swipeTyping;
  /**
   * Picks five-row letter layouts in rebuildRows and five rows of keyHeight in getKeysHeight.
   */
  public boolean fiveRows;
  public boolean showSettings;
  /**
   * True only while shift is ON because setAutoShift turned it on; any manual shift change clears
   * it, and setAutoShift turns shift off only while this is set.
   */
  public boolean autoShiftActive;
  /**
   * Wall-clock time of the last shift tap, compared against a 400 ms window to detect a double tap
   * that locks shift.
   */
  public long lastShiftTime;
  /**
   * Bottom inset in pixels added to the measured height; onMeasure reuses the previous value when
   * no root window insets are available.
   */
  public int navBarHeight;
  /**
   * Largest navigation-bar inset seen so far; it only grows, so the keyboard keeps its height when
   * the bar later reports a smaller inset.
   */
  public int maxBottomInset;
  /**
   * Once set, the 48dp reservation in onMeasure stays even if later insets and gesture areas read
   * zero.
   */
  public boolean insetAnnounced;

  /** Finished swipe path that keeps fading out after the finger lifts. */
  public ArrayList trail;
  /**
   * Uptime at which trail was set; onDraw fades it to nothing over 280 ms.
   */
  public long trailStartMs;

  /**
   * The single tracked touch, or null; a second finger going down finishes it unless the
   * alternates picker is open.
   */
  public SwipeState gesture;
  public boolean keyBorders;
  public boolean micKey;

  /** Smoothed microphone level for the dictation ring. */
  public float level;

  /**
   * Switches the toolbar strip to 44dp; onDraw leaves that strip unpainted and touches in it
   * return false so the event is not consumed.
   */
  public boolean pluginRow;
  /**
   * Horizontal extent of the key area, written by layoutKeys and read by keyAt, edgeSwipeHint and
   * the side-tap handling in onTouchEvent.
   */
  public float keysLeft;
  public float keysRight;
  public AdaptiveKeyModel adaptive;
  /**
   * When set on the letters page, onDraw overlays recorded misses and learned letter offsets.
   */
  public boolean adaptiveMap;

  /** The last committed single-character tap. */
  public PendingKeyPress lastPress;

  /** Light state set by the owner; null falls back to {@link #defaultLight}. */
  public TouchEffectState backlight;

  /** Key briefly shown as pressed for a character typed from elsewhere. */
  public Pair popupKey;

  /**
   * A floating keyboard reserves a fixed 40dp preview strip, paints from the top edge and adds no
   * bottom inset.
   */
  public final boolean isFloating;
  public final KeyActions actions;
  public Theme theme;
  public boolean showPreview;
  public boolean showHints;
  public boolean spaceCursor;
  public boolean deleteSwipe;
  /**
   * Delay before longPressTask runs for char, shift, space and the "{ }" mode key.
   */
  public long longPressMs;
  public DictationState dictation;
  /**
   * layoutKeys handles "split", "center", "left" and "right"; any other value uses the full width.
   * It applies only on screens at least 600dp wide.
   */
  public String wideLayout;
  /**
   * "left" or "right" narrows the keys to 80% of the width on screens under 600dp; other values
   * keep the full width.
   */
  public String oneHanded;
  /**
   * Used whenever backlight is null. onTouchEvent records touches only on backlight, while
   * flashKey and highlightTypedChar record on whichever light is current.
   */
  public final TouchEffectState defaultLight;
  public final ViewTask hidePreviewTask;
  /**
   * Row height in dp: setLayout stores 52, 60 or 68.
   */
  public float keyHeight;

  // ---------- held state ----------

  public LayoutType page;
  public ShiftState shift;
  public EnterIconType enterIcon;
  /**
   * Must hold at least one row, or layoutKeys throws NoSuchElementException.
   */
  public List rows;

  /** Laid-out keys in absolute coordinates. */
  public final ArrayList keys;

  public int highlightedIndex;
  /**
   * onMeasure treats "none" and "more" specially; any other value reserves the default bottom
   * space.
   */
  public String bottomSpace;

  // ---------- drawing ----------

  public final Paint fillPaint;
  public final Paint strokePaint;
  public final Paint textPaint;
  public final Typeface boldTypeface;
  public final Typeface regularTypeface;
  /**
   * Scratch path shared by the toolbar chevron, the enter glyphs and the edge chevron; each user
   * resets it first.
   */
  public final Path gesturePath;
  public final Paint adaptiveEmphasisPaint;
  public final Paint adaptiveGuidePaint;
  /**
   * Scratch path rebuilt by every drawTrail call.
   */
  public final Path swipePath;
  public final Paint swipePaint;
  public final Paint effectPaint;
  /**
   * Main-looper handler that owns longPressTask and repeatTask; cancelGesture and endGesture
   * remove both from it.
   */
  public final Handler mainHandler;
  public final ViewTask longPressTask;
  public final DeferredAction repeatTask;

  /** The corrected touch point of the last key lookup. */
  public Pair correctedTouch;

  static {
    // Keyed by lower-case letter text, each value an (x, y) pair in dp. keyAt blends nearby
    // entries and subtracts the result from the touch, so a positive y moves the lookup point
    // upward.
    LETTER_OFFSETS = MapUtils.mapOf(new Pair[] {
        new Pair("q", new Pair(-3.6F, 7.0F)),
        new Pair("w", new Pair(-4.1F, 3.0F)),
        new Pair("e", new Pair(-5.9F, 2.7F)),
        new Pair("r", new Pair(-5.9F, 8.5F)),
        new Pair("t", new Pair(-9.0F, 6.2F)),
        new Pair("y", new Pair(0.7F, 13.9F)),
        new Pair("u", new Pair(-2.2F, 17.0F)),
        new Pair("i", new Pair(-0.7F, 14.1F)),
        new Pair("o", new Pair(-3.8F, 16.7F)),
        new Pair("p", new Pair(-4.9F, 17.0F)),
        new Pair("a", new Pair(-7.2F, 2.7F)),
        new Pair("s", new Pair(-10.5F, 4.6F)),
        new Pair("d", new Pair(-10.1F, 3.2F)),
        new Pair("f", new Pair(-4.4F, 5.9F)),
        new Pair("g", new Pair(-6.2F, 9.7F)),
        new Pair("h", new Pair(5.6F, 8.7F)),
        new Pair("j", new Pair(3.8F, 3.8F)),
        new Pair("k", new Pair(0.5F, 5.6F)),
        new Pair("l", new Pair(-2.0F, 14.3F)),
        new Pair("z", new Pair(-0.3F, 3.6F)),
        new Pair("x", new Pair(1.4F, 3.7F)),
        new Pair("c", new Pair(-1.3F, 3.6F)),
        new Pair("v", new Pair(-3.0F, 0.0F)),
        new Pair("b", new Pair(1.5F, -3.3F)),
        new Pair("n", new Pair(0.2F, 3.5F)),
        new Pair("m", new Pair(-1.7F, 0.2F))});
  }

  // ---------- constructor ----------

  public KeyboardView(Context context, ClientListener listener, boolean isFloating) {
    super(context);
    this.isFloating = isFloating;
    actions = new KeyActions(22, listener);
    theme = Theme.DEFAULT;
    showPreview = true;
    showHints = true;
    spaceCursor = true;
    deleteSwipe = true;
    longPressMs = 300L;
    dictation = DictationState.OFF;
    wideLayout = "split";
    oneHanded = "off";
    defaultLight = new TouchEffectState("reactive", "accent", 0.85F, "brighten", 1.0F);
    hidePreviewTask = new ViewTask(this, 0);
    keyHeight = 60.0F;
    page = LayoutType.LETTERS;
    shift = ShiftState.OFF;
    enterIcon = EnterIconType.RETURN;
    // Starts with the four-row letter rows, matching fiveRows being false and page being LETTERS.
    rows = KeyboardLayouts.letterRows(false);
    keys = new ArrayList();
    highlightedIndex = -1;
    setHapticFeedbackEnabled(true);
    // Window insets go to InsetsListener; onAttachedToWindow requests them so onMeasure can read
    // root insets.
    setOnApplyWindowInsetsListener(new InsetsListener(this));
    bottomSpace = "auto";
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setStrokeCap(Paint.Cap.ROUND);
    stroke.setStrokeJoin(Paint.Join.ROUND);
    strokePaint = stroke;
    Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    text.setTextAlign(Paint.Align.CENTER);
    textPaint = text;
    boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    gesturePath = new Path();
    adaptiveEmphasisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    adaptiveGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    swipePath = new Path();
    Paint swipe = new Paint(Paint.ANTI_ALIAS_FLAG);
    swipe.setStyle(Paint.Style.STROKE);
    swipe.setStrokeCap(Paint.Cap.ROUND);
    swipe.setStrokeJoin(Paint.Join.ROUND);
    swipePaint = swipe;
    effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mainHandler = new Handler(Looper.getMainLooper());
    longPressTask = new ViewTask(this, 1);
    repeatTask = new DeferredAction(0, this);
    // Holds a zero correction until the first keyAt call.
    correctedTouch = new Pair(0.0F, 0.0F);
  }

  // ---------- long-press ----------

  /** Runs when a key is held past the long-press delay. */
  public static void onLongPress(KeyboardView view) {
    // The gesture is gone if the finger lifted or the touch was cancelled before the delay ran.
    SwipeState g = view.gesture;
    if (g == null) {
      return;
    }
    KeyActions actions = view.actions;
    switch (g.source.type) {
      case SHIFT:
        // Holding shift locks it.
        g.consumed = true;
        // consumed makes endGesture skip the shift tap, so the lock is not toggled off again on
        // release.
        view.shift = ShiftState.LOCKED;
        view.autoShiftActive = false;
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        actions.onShiftChanged();
        view.invalidate();
        return;
      case SPACE:
        if (view.spaceCursor) {
          // Holding space starts cursor skimming from the current point.
          view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
          // consumed stays false, but endGesture types no space while skimming is set. The skim
          // reference starts at the last finger point, so cursor steps are measured from here.
          g.skimming = true;
          g.skimX = g.lastX;
          g.skimY = g.lastY;
          return;
        }
        // Without cursor skimming, the hold goes to spaceLongPress and the release does nothing.
        g.consumed = true;
        actions.spaceLongPress();
        return;
      case MODE:
        // Only the "{ }" mode key posts this task from onTouchEvent, but any MODE key reaching
        // here opens settings.
        g.consumed = true;
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        actions.openSettings();
        return;
      case CHAR:
        break;
      // Delete, enter and mic keys have no long-press action.
      default:
        return;
    }
    // Holding the comma key opens settings instead of showing alternates.
    if (Strings.same(g.source.text, ",")) {
      g.consumed = true;
      actions.openSettings();
      return;
    }
    Key key = g.source;
    RectF bounds = g.bounds;
    RectGroup picker;
    // With no alternates, picker stays null and nothing changes, so lifting the finger still
    // commits the key as a plain tap.
    if (!key.alts.isEmpty()) {
      List alternates = key.alts;
      ArrayList items = new ArrayList(alternates.size());
      for (String alt : (Iterable<String>) alternates) {
        // Case is applied once, when the picker opens; shift changes afterwards do not restyle the
        // cells.
        items.add(view.applyCase(alt));
      }
      RectF box = view.insetKey(bounds);
      // Adding back both horizontal pads makes each cell as wide as the key's full touch
      // rectangle.
      float cellWidth = view.getKeyPadX() * 2.0F + box.width();
      float cellHeight = box.height();
      // At most 8 columns; rows round up. Example: 10 alternates give 8 columns and 2 rows, 3
      // alternates give 3 columns and 1 row.
      int columns = Math.min(items.size(), 8);
      int rowCount = (int) (float) Math.ceil((float) items.size() / (float) columns);
      float pad = view.dpToPx(6.0F);
      float gridWidth = columns * cellWidth + pad * 2.0F;
      float gridHeight = rowCount * cellHeight + pad * 2.0F;
      // Puts the first cell directly over the key: the cell left edge is left + pad = centerX -
      // cellWidth / 2.
      float left = box.centerX() - cellWidth / 2.0F - pad;
      // Keeps a 2dp margin from the right edge; the left clamp runs second, so a grid wider than
      // the view sticks to the left margin.
      if (left + gridWidth > view.getWidth() - view.dpToPx(2.0F)) {
        left = view.getWidth() - view.dpToPx(2.0F) - gridWidth;
      }
      if (left < view.dpToPx(2.0F)) {
        left = view.dpToPx(2.0F);
      }
      // Sits 2dp above the key; when clamped to 0 the grid can cover the key itself.
      float top = box.top - view.dpToPx(2.0F) - gridHeight;
      if (top < 0.0F) {
        top = 0.0F;
      }
      RectF gridBounds = new RectF(left, top, gridWidth + left, gridHeight + top);
      // Cells fill bottom-up, so the first alternates sit nearest the finger.
      ArrayList cells = new ArrayList();
      for (int i = 0; i < items.size(); i++) {
        // Fills bottom-up. Example with 10 items and 8 columns: items 0–7 go to row 1, the bottom
        // row, and items 8–9 go to row 0 above them.
        int row = rowCount - 1 - i / columns;
        int column = i % columns;
        float cellsLeft = left + pad;
        float cellsTop = top + pad;
        cells.add(new RectF(column * cellWidth + cellsLeft, row * cellHeight + cellsTop,
            (column + 1) * cellWidth + cellsLeft, (row + 1) * cellHeight + cellsTop));
      }
      // onTouchEvent maps the finger onto these cells to set pending, and endGesture commits
      // items.get(pending).
      picker = new RectGroup(items, cells, gridBounds);
    } else {
      picker = null;
    }
    if (picker != null) {
      // Setting anchor hands the gesture to the picker: moves then select cells and a second
      // finger is ignored until release.
      g.anchor = picker;
      g.consumed = true;
      view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      view.invalidate();
    }
  }

  public static void flashKey(KeyboardView view, Pair hit) {
    // Takes a (Key, RectF) pair as stored in keys and records a touch at the rectangle's center on
    // the current light state.
    TouchEffectState lightNow = view.getLightNow();
    String id = keyId((Key) hit.first);
    RectF box = (RectF) hit.second;
    lightNow.recordTouch(id, box.centerX(), box.centerY(), SystemClock.uptimeMillis());
    view.invalidate();
  }

  // ---------- adaptive key mapping ----------

  /** Squared distance, in key units, from a touch to a letter's learned center. */
  public static final float adaptiveDistance(AdaptiveKeyModel model, float x, float y, RectF rect, char letter) {
    // Offsets are fractions of the key size. Example: rect 100×150 centered at (50, 75) with
    // offset (0.1, -0.2) gives target (60, 45); a touch at (70, 45) gives nx 0.1, ny 0 and a
    // result of 0.01.
    Pair offset = model.getOffset(letter);
    float ox = ((Number) offset.first).floatValue();
    float oy = ((Number) offset.second).floatValue();
    float targetX = rect.width() * ox + rect.centerX();
    float targetY = rect.height() * oy + rect.centerY();
    float nx = (x - targetX) / rect.width();
    float ny = (y - targetY) / rect.height();
    return ny * ny + nx * nx;
  }

  // ---------- geometry ----------

  private float getBottomPad() { return dpToPx(2.0F); }

  /**
   * Square button toolbarHeight wide, 4dp in from the right edge, spanning the toolbar strip from
   * getKeyboardTop to getKeysTop.
   */
  private RectF getHideRect() {
    return new RectF(getWidth() - dpToPx(4.0F) - getToolbarHeight(), getKeyboardTop(),
        getWidth() - dpToPx(4.0F), getKeysTop());
  }

  private float getKeyPadX() { return dpToPx(3.0F); }

  private float getKeyPadY() { return dpToPx(6.0F); }

  private float getKeyRadius() { return dpToPx(6.0F); }

  /**
   * Example: 60dp rows × 4 = 240dp. layoutKeys divides this by rows.size(), so each row gets
   * exactly keyHeight only when the row list has getRowCount() rows.
   */
  private float getKeysHeight() { return dpToPx(keyHeight) * getRowCount(); }

  /**
   * The keys start below the preview strip and the toolbar strip.
   */
  private float getKeysTop() { return getKeyboardTop() + getToolbarHeight(); }

  private TouchEffectState getLightNow() {
    TouchEffectState light = backlight;
    if (light == null) {
      return defaultLight;
    }
    return light;
  }

  /** Strip retained above the keys for the key preview. */
  private float getPreviewSpace() {
    // Example: with 60dp rows a docked keyboard keeps 78dp above the toolbar for key previews.
    return dpToPx(isFloating ? 40.0F : keyHeight * 1.3F);
  }

  private int getRowCount() { return fiveRows ? 5 : 4; }

  private RectF getSettingsRect() {
    // Square button toolbarHeight wide, 4dp in from the left edge, in the toolbar strip.
    return new RectF(dpToPx(4.0F), getKeyboardTop(), dpToPx(4.0F) + getToolbarHeight(), getKeysTop());
  }

  private float getSidePad() { return dpToPx(1.5F); }

  private float getToolbarHeight() {
    // Shrinks to an 18dp strip when neither the settings buttons nor the plugin row are shown.
    return dpToPx(!showSettings && !pluginRow ? 18.0F : 44.0F);
  }

  // ---------- keys ----------

  public static String keyId(Key key) {
    // Light states key their timestamps and heat by this string, so keys sharing type, text and
    // label, including the two halves of a split wide key, light together.
    return key.type + "|" + key.text + "|" + key.label;
  }

  public final float spToPx(float sp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
  }

  /** Appends a swipe point unless it is too close to the previous one. */
  public final void addTrailPoint(ArrayList trail, float x, float y) {
    // Drops points closer than 1.5dp to the previous one. Example at density 2: a point 2px from
    // the last is skipped, one 4px away is kept.
    PointF last = (PointF) (trail.isEmpty() ? null : trail.get(trail.size() - 1));
    if (last != null && (float) Math.hypot(x - last.x, y - last.y) < dpToPx(1.5F)) {
      return;
    }
    trail.add(new PointF(x, y));
  }

  public final void cancelGesture() {
    // Unlike endGesture, nothing is committed; only pending callbacks and the gesture are dropped.
    mainHandler.removeCallbacks(longPressTask);
    mainHandler.removeCallbacks(repeatTask);
    gesture = null;
    invalidate();
  }

  /** Commits text; a single \u00a6 marks where the cursor should end up. */
  public final void commitText(String text) {
    // A one-shot shift is released before committing; a locked shift stays.
    if (shift == ShiftState.ON) {
      shift = ShiftState.OFF;
      autoShiftActive = false;
    }
    // Position of the cursor marker, negative when the text has none.
    int marker = CharSeqUtil.indexOf(text, '\u00a6', 6);
    if (marker < 0) {
      actions.commitText(text, 0);
    } else {
      // The marker is removed and the second argument is the number of characters after it.
      // Example: "(¦)" commits "()" with 3 - 1 - 1 = 1.
      actions.commitText(CharSeqUtil.removeRange(text, marker, marker + 1).toString(), text.length() - 1 - marker);
    }
    invalidate();
  }

  public final void setLayout(boolean fiveRows, String height, boolean showSettings) {
    float h;
    // Any height other than "short" or "tall" gives 60dp rows.
    if (height.equals("short")) {
      h = 52.0F;
    } else if (height.equals("tall")) {
      h = 68.0F;
    } else {
      h = 60.0F;
    }
    // Skips the row rebuild and relayout when nothing changed.
    if (fiveRows == this.fiveRows && h == keyHeight && showSettings == this.showSettings) {
      return;
    }
    // Both row count and key height change the measured height, so layout is requested after the
    // rows are rebuilt.
    this.fiveRows = fiveRows;
    keyHeight = h;
    this.showSettings = showSettings;
    rebuildRows();
    requestLayout();
  }

  // ---------- getters ----------

  public final AdaptiveKeyModel getAdaptive() { return adaptive; }

  public final boolean getAdaptiveMap() { return adaptiveMap; }

  public final TouchEffectState getBacklight() { return backlight; }

  public final String getBottomSpace() { return bottomSpace; }

  public final boolean getDeleteSwipe() { return deleteSwipe; }

  public final DictationState getDictation() { return dictation; }

  public final EnterIconType getEnterIcon() { return enterIcon; }

  public final boolean getKeyBorders() { return keyBorders; }

  public final float getKeyboardTop() { return getPreviewSpace(); }

  public final float getKeysBottom() { return getKeysTop() + getKeysHeight() + getBottomPad(); }

  public final float getLevel() { return level; }

  public final long getLongPressMs() { return longPressMs; }

  public final boolean getMicKey() { return micKey; }

  public final String getOneHanded() { return oneHanded; }

  public final LayoutType getPage() { return page; }

  public final boolean getPluginRow() { return pluginRow; }

  public final float getRowBottom() { return getKeysTop(); }

  public final float getRowTop() { return getKeyboardTop(); }

  public final ShiftState getShift() { return shift; }

  public final boolean getShowHints() { return showHints; }

  public final boolean getShowPreview() { return showPreview; }

  public final boolean getSpaceCursor() { return spaceCursor; }

  public final boolean getSwipeTyping() { return swipeTyping; }

  public final Theme getTheme() { return theme; }

  public final String getWideLayout() { return wideLayout; }

  public final String applyCase(String s) {
    // Upper-cases only on the letters page with shift ON or LOCKED, using the root locale so
    // results do not depend on device language.
    if (page == LayoutType.LETTERS && shift != ShiftState.OFF) {
      return s.toUpperCase(Locale.ROOT);
    }
    return s;
  }

  /** Position and side of the chevron pointing into the unused board space. */
  public final Pair edgeSwipeHint() {
    // Null when the keys span the full width within 1px.
    if (keysRight - keysLeft >= getWidth() - 1.0F) {
      return null;
    }
    // Keys pinned left: the hint sits in the middle of the empty space on the right. Example:
    // width 1000, keysRight 800 gives x 900 and "right".
    if (keysLeft <= 0.5F) {
      return new Pair((keysRight + getWidth()) / 2.0F, "right");
    }
    // Keys pinned right: the hint sits in the middle of the empty space on the left. A centered
    // block matches neither case and gets no hint.
    if (keysRight >= getWidth() - 0.5F) {
      return new Pair(keysLeft / 2.0F, "left");
    }
    return null;
  }

  public final float dpToPx(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  // ---------- drawing helpers ----------

  public final void drawCenteredText(Canvas canvas, String text, float x, float y) {
    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline until
    // the glyph box is centered on y.
    canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2.0F, textPaint);
  }

  public final void drawIcon(Canvas canvas, KeyAction action, float cx, float cy, float size, int color, boolean filled) {
    canvas.save();
    float half = size / 2.0F;
    // Moves the origin so the glyph's size×size box is centered on (cx, cy); save and restore undo
    // the translation.
    canvas.translate(cx - half, cy - half);
    TypingProfile.Companion.drawKeyGlyph(canvas, PhosphorIcons.iconFor(action), size, color, effectPaint, filled);
    canvas.restore();
  }

  public final void drawPreview(Canvas canvas, Key key, RectF box) {
    RectF b = insetKey(box);
    // The bubble is 1.15 key heights tall but no taller than the space above the key. Below 24dp
    // it is not drawn, for example for a top-row key under a short strip.
    float height = Math.min(b.height() * 1.15F, b.top - dpToPx(2.0F));
    if (height < dpToPx(24.0F)) {
      return;
    }
    RectF pop = new RectF(
        b.left - dpToPx(2.0F),
        b.top - height - dpToPx(2.0F),
        dpToPx(2.0F) + b.right,
        b.top - dpToPx(2.0F));
    fillPaint.setColor(theme.previewFill);
    fillPaint.setShadowLayer(dpToPx(4.0F), 0.0F, dpToPx(1.0F), theme.shadow);
    canvas.drawRoundRect(pop, getKeyRadius(), getKeyRadius(), fillPaint);
    // fillPaint is shared with the key bodies, so the shadow must be cleared before they draw
    // again.
    fillPaint.clearShadowLayer();
    textPaint.setTypeface(regularTypeface);
    textPaint.setTextSize(spToPx(30.0F));
    textPaint.setColor(theme.keyText);
    // A label that differs from the key text is shown as is; otherwise the text gets the current
    // shift case.
    String text = !Strings.same(key.label, key.text) ? key.label : applyCase(key.text);
    // The size is set to 30sp first, so fitText shrinks from there for this bubble only.
    fitText(text, pop.width() - dpToPx(4.0F));
    drawCenteredText(canvas, text, pop.centerX(), pop.centerY());
  }

  public final void drawTrail(Canvas canvas, ArrayList trail, float alpha) {
    // A single point cannot form a path.
    if (trail.size() < 2) {
      return;
    }
    // Starts from the newest 160 points. Example: 200 points start at index 40.
    int from = Math.max(0, trail.size() - HISTORY_CAP);
    PointF head = (PointF) trail.get(from);
    PointF tail = (PointF) ListUtil.last(trail);

    // Midpoint quads smooth the raw touch points into a curve.
    swipePath.reset();
    // Each raw point becomes the control point of a quadratic ending halfway to the next one,
    // which rounds off corners between samples.
    swipePath.moveTo(head.x, head.y);
    int n = trail.size();
    for (int i = from + 1; i < n; i++) {
      PointF a = (PointF) trail.get(i - 1);
      PointF b = (PointF) trail.get(i);
      swipePath.quadTo(a.x, a.y, (b.x + a.x) / 2.0F, (b.y + a.y) / 2.0F);
    }
    // Finishes at the newest point, because the quads stop halfway to it.
    swipePath.lineTo(tail.x, tail.y);

    // Faint at the start of the path, strong at the finger.
    int base = theme.accent & 0xffffff;
    // Alpha scales both ends. Example at alpha 0.5: the tail gets 117 and the head 20, from 235
    // and 40.
    int tailColor = ValueUtil.clampInt((int) (235.0F * alpha), 0, 255) << 24 | base;
    int headColor = ValueUtil.clampInt((int) (40.0F * alpha), 0, 255) << 24 | base;
    swipePaint.setStrokeWidth(dpToPx(5.0F));
    // With the ends under 4dp apart, the gradient is skipped and the plain tail color below is
    // used.
    swipePaint.setShader((float) Math.hypot(tail.x - head.x, tail.y - head.y) < dpToPx(4.0F)
        ? null
        : new LinearGradient(head.x, head.y, tail.x, tail.y, headColor, tailColor, Shader.TileMode.CLAMP));
    swipePaint.setColor(tailColor);
    canvas.drawPath(swipePath, swipePaint);
  }

  public final RectF insetKey(RectF rect) {
    // Key rects in keys are touch areas; drawing and previews use this rect, 3dp in from each side
    // and 6dp in from top and bottom.
    return new RectF(
        rect.left + getKeyPadX(),
        rect.top + getKeyPadY(),
        rect.right - getKeyPadX(),
        rect.bottom - getKeyPadY());
  }

  // ---------- view lifecycle ----------

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Asks for insets as soon as the view is attached, so onMeasure can read root insets.
    requestApplyInsets();
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops pending long-press and repeat callbacks that would otherwise run against a detached
    // view.
    cancelGesture();
  }

  // ---------- drawing ----------

  @Override
  public final void onDraw(Canvas canvas) {
    fillPaint.setColor(theme.background);
    // Floating views paint from the top. With a plugin row painting starts below the toolbar
    // strip, otherwise below the preview strip, leaving those strips unpainted.
    canvas.drawRect(0.0F, isFloating ? 0.0F : pluginRow ? getKeysTop() : getKeyboardTop(),
        getWidth(), getHeight(), fillPaint);

    if (showSettings && !pluginRow) {
      // Settings gear and hide chevron in the toolbar strip.
      strokePaint.setColor(theme.toolbarIcon);
      // Gear: eight spokes π/4 apart, from 6dp to 9dp out, drawn with 3dp butt caps, then an outer
      // and an inner ring at the normal width.
      strokePaint.setStrokeWidth(dpToPx(1.8F));
      RectF settingsRect = getSettingsRect();
      float gearX = settingsRect.centerX();
      float gearY = settingsRect.centerY();
      strokePaint.setStrokeCap(Paint.Cap.BUTT);
      strokePaint.setStrokeWidth(dpToPx(3.0F));
      for (int i = 0; i < 8; i++) {
        double angle = i * 0.7853981633974483;
        float innerX = (float) (dpToPx(6.0F) * Math.cos(angle)) + gearX;
        float innerY = (float) (dpToPx(6.0F) * Math.sin(angle)) + gearY;
        float outerX = (float) (dpToPx(9.0F) * Math.cos(angle)) + gearX;
        float outerRadius = dpToPx(9.0F);
        canvas.drawLine(innerX, innerY, outerX, (float) (Math.sin(angle) * outerRadius) + gearY, strokePaint);
      }
      strokePaint.setStrokeCap(Paint.Cap.ROUND);
      strokePaint.setStrokeWidth(dpToPx(1.8F));
      canvas.drawCircle(gearX, gearY, dpToPx(6.2F), strokePaint);
      canvas.drawCircle(gearX, gearY, dpToPx(2.4F), strokePaint);
      RectF hideRect = getHideRect();
      // Hide button: a downward chevron 12dp wide and 6dp tall.
      gesturePath.reset();
      gesturePath.moveTo(hideRect.centerX() - dpToPx(6.0F), hideRect.centerY() - dpToPx(3.0F));
      gesturePath.lineTo(hideRect.centerX(), dpToPx(3.0F) + hideRect.centerY());
      gesturePath.lineTo(dpToPx(6.0F) + hideRect.centerX(), hideRect.centerY() - dpToPx(3.0F));
      canvas.drawPath(gesturePath, strokePaint);
    }

    // One timestamp per frame keeps every key's animation in step.
    long now = SystemClock.uptimeMillis();
    for (Object item : keys) {
      Pair entry = (Pair) item;
      Key key = (Key) entry.first;
      RectF box = (RectF) entry.second;

      // Backlight: a color filter per key from the current light effect.
      TouchEffectState lightNow = getLightNow();
      // An idle default light skips the per-key effect work entirely.
      ColorMatrixColorFilter filter;
      if (lightNow == defaultLight && !defaultLight.isActive(now)) {
        filter = null;
      } else {
        RectF inner = insetKey(box);
        String id = keyId(key);
        float x = inner.centerX();
        float y = inner.centerY();
        float viewWidth = getWidth();
        float rippleLifetime = lightNow.rippleLifetime;
        String effect = lightNow.effect;
        HashMap heat = lightNow.heatLevels;
        Long touchedAt = (Long) lightNow.timestamps.get(id);
        // A key that was never touched gets Long.MAX_VALUE, which is never below decay, so its
        // touch glow is zero.
        long elapsed = touchedAt != null ? now - touchedAt.longValue() : Long.MAX_VALUE;
        long decay = lightNow.decayMillis;
        float glow;
        if (elapsed < decay) {
          // Quadratic fade. Example: decay 600 ms and elapsed 300 ms give fade 0.5 and glow 0.25.
          float fade = 1.0F - (float) elapsed / decay;
          glow = fade * fade;
        } else {
          glow = 0.0F;
        }
        switch (effect) {
          case "starlight": {
            // The key id hash gives each key its own phase; only the top 14% of the sine lights
            // up. Example: twinkle 0.93 gives (0.07 / 0.14) × 0.7 = 0.35.
            float twinkle = (float) Math.sin((id.hashCode() & 0xffff) / 6553.6 * 2.7 + now / 650.0);
            glow = Math.max(twinkle > 0.86F ? (twinkle - 0.86F) / 0.14F * 0.7F : 0.0F, glow);
            break;
          }
          case "ripple": {
            // Rings spread at 0.6 view widths per second, and each ring's glow falls off as a
            // Gaussian 0.07 view widths wide. Example: width 1000 and age 0.5 s put the ring 300px
            // from its origin, so a key 300px away gets the full 1 - age/lifetime.
            float ringWidth = 0.07F * viewWidth;
            for (IconEntry ripple : (Iterable<IconEntry>) lightNow.ripples) {
              float originX = ((Number) ripple.first).floatValue();
              float originY = ((Number) ripple.second).floatValue();
              float age = (now - ((Number) ripple.third).longValue()) / 1000.0F;
              if (!(age > rippleLifetime)) {
                float distance = ((float) Math.hypot(x - originX, y - originY)
                    - age * viewWidth * 0.6F) / ringWidth;
                // Ring contributions add up, so overlapping ripples brighten more, up to the cap
                // of 1 below.
                glow = (1.0F - age / rippleLifetime) * (float) Math.exp(-distance * distance) + glow;
              }
            }
            if (glow > 1.0F) {
              glow = 1.0F;
            }
            break;
          }
          case "breathe":
            // Every key breathes between 0.12 and 0.26 together, on a sine of period 2π × 1.3 s.
            glow = Math.max(((float) Math.sin(now / 1300.0) * 0.5F + 0.5F) * 0.14F + 0.12F, glow);
            break;
          case "heatmap": {
            // Finds the hottest key; an empty map leaves max at 0 and no heat glow.
            Iterator values = heat.values().iterator();
            Float maxHeat;
            if (!values.hasNext()) {
              maxHeat = null;
            } else {
              float highest = ((Number) values.next()).floatValue();
              while (values.hasNext()) {
                highest = Math.max(highest, ((Number) values.next()).floatValue());
              }
              maxHeat = highest;
            }
            float max = maxHeat != null ? maxHeat : 0.0F;
            Float keyHeat = (Float) heat.get(id);
            float own = keyHeat != null ? keyHeat.floatValue() : 0.0F;
            // Heat is relative to the hottest key, and touch glow is reduced to 60%. Example: own
            // 2 and max 4 give 0.85 × 0.5 = 0.425.
            glow = Math.max(max > 0.0F ? 0.85F * (own / max) : 0.0F, glow * 0.6F);
            break;
          }
          case "rainbow":
            // Rainbow keeps every key at least at 0.38.
            glow = Math.max(0.38F, glow);
            break;
          default:
            break;
        }
        // Intensity scales the glow; anything at or below 0.01 gets no filter.
        float strength = glow * lightNow.intensity;
        if (!(strength <= 0.01F)) {
          float t = ValueUtil.clampFloat(strength, 0.0F, 1.0F);
          // Dim mode scales only alpha. Example: t = 1 leaves 20% opacity.
          if (lightNow.blendMode.equals("dim")) {
            filter = new ColorMatrixColorFilter(new float[] {
                1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F - t * 0.8F, 0.0F});
          } else if (key.type == KeyType.ENTER) {
            // In the other blend modes the enter key is never tinted.
            filter = null;
          } else {
            float keyX = inner.centerX();
            float boardWidth = getWidth();
            int tint = theme.accent;
            String colorName = lightNow.colorName;
            if (!colorName.equals("rainbow") && !effect.equals("rainbow")) {
              // Heatmap with the accent color ramps hue from 210 at t = 0 to 20 at t = 1; named
              // colors come from PRESETS, and the accent stays when the name is unknown.
              if (effect.equals("heatmap") && colorName.equals("accent")) {
                // Heat ramp from blue to red.
                tint = Color.HSVToColor(new float[] {210.0F - 190.0F * t, 0.8F, 1.0F});
              } else {
                Integer preset = (Integer) TouchEffectState.PRESETS.get(colorName);
                if (preset != null) {
                  tint = preset;
                }
              }
            } else {
              // Hue sweeps across the board and drifts over time.
              float hue = (now / 25.0F + keyX / boardWidth * 300.0F) % 360.0F;
              // The hue drifts 40° per second and spans 300° from the left edge to the right.
              tint = Color.HSVToColor(new float[] {hue, 0.75F, 1.0F});
            }
            // Each channel becomes keep × c + tint × t, a blend toward the tint. Example: t 0.25,
            // channel 200, tint 255 gives 150 + 63.75 = 213.75.
            float red = Color.red(tint) * t;
            float green = Color.green(tint) * t;
            float blue = Color.blue(tint) * t;
            float keep = 1.0F - t;
            filter = new ColorMatrixColorFilter(new float[] {
                keep, 0.0F, 0.0F, 0.0F, red,
                0.0F, keep, 0.0F, 0.0F, green,
                0.0F, 0.0F, keep, 0.0F, blue,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
          }
        } else {
          filter = null;
        }
      }
      // Only labels, icons and strokes are tinted; fillPaint has no filter, so key bodies keep
      // their colors.
      textPaint.setColorFilter(filter);
      effectPaint.setColorFilter(filter);
      strokePaint.setColorFilter(filter);

      // The key under the finger draws pressed, unless the picker or a swipe owns the gesture.
      SwipeState g = gesture;
      boolean pressed;
      // The gesture key draws pressed only for a plain tap. With the picker open or a swipe
      // running, only popupKey can draw pressed.
      if (g == null || g.source != key || g.anchor != null || g.history != null) {
        Pair popup = popupKey;
        pressed = (popup != null ? (Key) popup.first : null) == key;
      } else {
        pressed = true;
      }

      RectF cap = insetKey(box);
      Theme th = theme;
      int fill = th.accent;
      // Fill stays the accent for enter. An active shift uses the plain key fill, while idle
      // shift, delete and mode use the modifier fill.
      if (th.skeuomorphic) {
        KeyType type = key.type;
        if (type != KeyType.ENTER) {
          if (type == KeyType.SHIFT && shift != ShiftState.OFF) {
            fill = th.keyFill;
          } else if (type == KeyType.SHIFT || type == KeyType.DELETE || type == KeyType.MODE) {
            fill = th.modifierFill;
          } else {
            fill = th.keyFill;
          }
        }
        // Pressing sinks the key top by 70% of the 5dp depth toward the body's bottom edge.
        float depth = dpToPx(5.0F);
        float lift = pressed ? depth * 0.7F : 0.0F;
        float radius = getKeyRadius() * 0.8F;
        // Shadow under the key.
        fillPaint.setColor(0x55000000);
        // Drawn bottom-up: shadow, darkened body, then the top face.
        canvas.drawRoundRect(
            new RectF(
                dpToPx(0.5F) + cap.left,
                dpToPx(1.5F) + (cap.top + lift),
                cap.right - dpToPx(0.5F),
                dpToPx(1.5F) + cap.bottom),
            radius, radius, fillPaint);
        // Darker key body.
        fillPaint.setColor(ColorUtil.blend(fill, -16777216, 0.38F));
        canvas.drawRoundRect(new RectF(cap.left, cap.top + lift, cap.right, cap.bottom), radius, radius, fillPaint);
        // Key top.
        cap = new RectF(
            dpToPx(1.5F) + cap.left,
            cap.top + lift,
            cap.right - dpToPx(1.5F),
            cap.bottom - depth + lift - dpToPx(1.0F));
        // cap now holds the top face, so the label below centers on it rather than on the full
        // key.
        fillPaint.setColor(pressed ? ColorUtil.blend(fill, -16777216, 0.08F) : fill);
        canvas.drawRoundRect(cap, radius, radius, fillPaint);
        // Highlight along the top edge.
        fillPaint.setColor(ColorUtil.blend(fill, -1, 0.35F));
        // setColor resets alpha, so the highlight alpha is set after the color and restored to 255
        // afterwards.
        fillPaint.setAlpha(pressed ? 60 : 140);
        canvas.drawRoundRect(
            new RectF(
                dpToPx(2.0F) + cap.left,
                dpToPx(1.0F) + cap.top,
                cap.right - dpToPx(2.0F),
                dpToPx(3.0F) + cap.top),
            dpToPx(1.0F), dpToPx(1.0F), fillPaint);
        fillPaint.setAlpha(255);
      } else if (keyBorders) {
        KeyType type = key.type;
        // With borders, enter keeps the accent unless pressed; an active shift looks like a letter
        // key.
        if (type == KeyType.ENTER) {
          if (pressed) {
            fill = th.accentPressed;
          }
        } else if (type == KeyType.SHIFT && shift != ShiftState.OFF) {
          fill = pressed ? th.keyPressed : th.keyFill;
        } else if (type == KeyType.SHIFT || type == KeyType.DELETE || type == KeyType.MODE) {
          fill = pressed ? th.modifierPressed : th.modifierFill;
        } else {
          fill = pressed ? th.keyPressed : th.keyFill;
        }
        fillPaint.setColor(fill);
        canvas.drawRoundRect(cap, getKeyRadius(), getKeyRadius(), fillPaint);
      } else {
        // Borderless: space, enter and highlighted mode keys draw as pills.
        float inset = cap.height() * 0.13F;
        // The pill is 13% shorter than the key at top and bottom, with fully rounded ends. Plain
        // keys show no background unless pressed.
        RectF pill = new RectF(cap.left, cap.top + inset, cap.right, cap.bottom - inset);
        float pillRadius = pill.height() / 2.0F;
        KeyType type = key.type;
        if (type == KeyType.SPACE) {
          fillPaint.setColor(pressed ? theme.keyPressed : theme.keyFill);
          canvas.drawRoundRect(pill, pillRadius, pillRadius, fillPaint);
        } else if (type == KeyType.ENTER) {
          fillPaint.setColor(pressed ? theme.accentPressed : theme.accent);
          canvas.drawRoundRect(pill, pillRadius, pillRadius, fillPaint);
        } else if (type == KeyType.MODE && key.pill) {
          fillPaint.setColor(pressed ? theme.keyPressed : theme.keyFill);
          canvas.drawRoundRect(pill, pillRadius, pillRadius, fillPaint);
        } else if (pressed) {
          fillPaint.setColor(theme.keyFill);
          canvas.drawRoundRect(cap, getKeyRadius(), getKeyRadius(), fillPaint);
        }
      }

      float cx = cap.centerX();
      float cy = cap.centerY();
      String label = key.label;
      String hint = key.hint;
      // 21sp by default, 23sp for single letters on the letters page, 17sp for labels longer than
      // two characters; fitText may still shrink it.
      float textSize = 21.0F;
      switch (key.type) {
        case CHAR: {
          String text = key.text;
          if (Strings.same(label, text)) {
            label = applyCase(text);
          }
          // Only an auto-cased single letter on the letters page gets the larger size.
          boolean singleLetter = page == LayoutType.LETTERS && label.length() == 1
              && Character.isLetter(label.charAt(0));
          textPaint.setTypeface(regularTypeface);
          if (singleLetter) {
            textSize = 23.0F;
          } else if (label.length() > 2) {
            textSize = 17.0F;
          }
          textPaint.setTextSize(spToPx(textSize));
          textPaint.setColor(theme.keyText);
          fitText(label, cap.width() - dpToPx(4.0F));
          drawCenteredText(canvas, label, cx, cy);
          // The paint is center-aligned, so the hint is centered 7dp in from the key's right edge,
          // near the top.
          if (showHints && hint != null) {
            textPaint.setTextSize(spToPx(10.5F));
            textPaint.setColor(theme.hintText);
            canvas.drawText(hint, cap.right - dpToPx(7.0F), dpToPx(13.0F) + cap.top, textPaint);
          }
          break;
        }
        case SHIFT: {
          float unit = dpToPx(1.0F);
          // The arrow is filled while shift is ON or LOCKED.
          drawIcon(canvas, KeyAction.SHIFT, cx, cy, dpToPx(23.0F), theme.keyText, shift != ShiftState.OFF);
          if (shift == ShiftState.LOCKED) {
            // Caps lock: a bar under the arrow.
            strokePaint.setColor(theme.keyText);
            strokePaint.setStrokeWidth(dpToPx(2.0F));
            // The lock bar is 10dp wide, 14dp below the icon center.
            float half = 5.0F * unit;
            float lineY = 14.0F * unit + cy;
            canvas.drawLine(cx - half, lineY, cx + half, lineY, strokePaint);
          }
          break;
        }
        case DELETE:
          drawIcon(canvas, KeyAction.DELETE, cx, cy, dpToPx(24.0F), theme.keyText, false);
          break;
        case SPACE:
          break;
        case ENTER: {
          float u = dpToPx(1.0F);
          strokePaint.setColor(theme.accentLabel);
          strokePaint.setStrokeWidth(dpToPx(2.0F));
          gesturePath.reset();
          // Ordinals 0 and 1 use vector icons; other ordinals build the stroked glyphs below in
          // gesturePath.
          int icon = enterIcon.ordinal();
          if (icon == 0) {
            drawIcon(canvas, KeyAction.ENTER, cx, cy, dpToPx(22.0F), theme.accentLabel, false);
          } else if (icon == 1) {
            drawIcon(canvas, KeyAction.SEARCH, cx, cy, dpToPx(21.0F), theme.accentLabel, false);
          } else {
            switch (enterIcon.ordinal()) {
              case 0: {
                float right = cx + 8.0F * u;
                float baseY = cy + 2.0F * u;
                float left = cx - 8.0F * u;
                gesturePath.moveTo(right, cy - 7.0F * u);
                gesturePath.lineTo(right, baseY);
                gesturePath.lineTo(left, baseY);
                float headX = cx - 4.0F * u;
                gesturePath.moveTo(headX, cy - 2.0F * u);
                gesturePath.lineTo(left, baseY);
                gesturePath.lineTo(headX, 6.0F * u + cy);
                break;
              }
              case 1: {
                float shiftBack = 2.0F * u;
                canvas.drawCircle(cx - shiftBack, cy - shiftBack, 6.0F * u, strokePaint);
                float handle = 2.5F * u;
                gesturePath.moveTo(cx + handle, handle + cy);
                float tip = 8.0F * u;
                gesturePath.lineTo(cx + tip, cy + tip);
                break;
              }
              // Ordinals 2 and 4 share a right-pointing arrow.
              case 2:
              case 4: {
                float half = 8.0F * u;
                float right = cx + half;
                gesturePath.moveTo(cx - half, cy);
                gesturePath.lineTo(right, cy);
                float headX = 3.0F * u + cx;
                float headY = u * 5.0F;
                gesturePath.moveTo(headX, cy - headY);
                gesturePath.lineTo(right, cy);
                gesturePath.lineTo(headX, cy + headY);
                break;
              }
              // An arrowhead outline closed back on itself.
              case 3: {
                float back = cx - 8.0F * u;
                float wing = 7.0F * u;
                gesturePath.moveTo(back, cy - wing);
                gesturePath.lineTo(9.0F * u + cx, cy);
                gesturePath.lineTo(back, cy + wing);
                gesturePath.lineTo(cx - 5.0F * u, cy);
                gesturePath.close();
                break;
              }
              // The mirror image of the right arrow.
              case 5: {
                float half = 8.0F * u;
                float left = cx - half;
                gesturePath.moveTo(cx + half, cy);
                gesturePath.lineTo(left, cy);
                float headX = cx - 3.0F * u;
                float headY = 5.0F * u;
                gesturePath.moveTo(headX, cy - headY);
                gesturePath.lineTo(left, cy);
                gesturePath.lineTo(headX, cy + headY);
                break;
              }
              // A tick: down to the lower left, then up to the right.
              case 6: {
                float half = 8.0F * u;
                gesturePath.moveTo(cx - half, cy);
                gesturePath.lineTo(cx - 3.0F * u, 5.0F * u + cy);
                gesturePath.lineTo(cx + half, cy - 6.0F * u);
                break;
              }
              default:
                throw new UnmatchedBranchException();
            }
            canvas.drawPath(gesturePath, strokePaint);
          }
          break;
        }
        case MODE:
          textPaint.setTypeface(boldTypeface);
          textPaint.setTextSize(spToPx(15.0F));
          // On the DEV page the "{ }" key is drawn in the accent color.
          textPaint.setColor(page == LayoutType.DEV && Strings.same(label, "{ }") ? theme.accent : theme.keyText);
          drawCenteredText(canvas, label, cx, cy);
          break;
        case MIC:
          drawIcon(canvas, KeyAction.MIC, cx, cy, dpToPx(22.0F) * 1.0F, theme.keyText, false);
          break;
        default:
          throw new UnmatchedBranchException();
      }
    }
    // Clears the tint so the overlays drawn next are not filtered.
    textPaint.setColorFilter(null);
    effectPaint.setColorFilter(null);
    strokePaint.setColorFilter(null);

    // Chevron pointing to where the keyboard can be moved.
    Pair edge = edgeSwipeHint();
    // The chevron sits at mid key height and points toward the empty side, 10dp above and below
    // center.
    if (edge != null) {
      float x = ((Number) edge.first).floatValue();
      String side = (String) edge.second;
      float midY = getKeysHeight() / 2.0F + getKeysTop();
      float dir = Strings.same(side, "right") ? 1.0F : -1.0F;
      strokePaint.setColor(theme.hintText);
      strokePaint.setStrokeWidth(dpToPx(2.2F));
      gesturePath.reset();
      gesturePath.moveTo(x - dpToPx(5.0F) * dir, midY - dpToPx(10.0F));
      gesturePath.lineTo(dpToPx(5.0F) * dir + x, midY);
      gesturePath.lineTo(x - dpToPx(5.0F) * dir, dpToPx(10.0F) + midY);
      canvas.drawPath(gesturePath, strokePaint);
    }

    // Adaptive map: recorded misses and each letter's learned shift.
    if (adaptiveMap && page == LayoutType.LETTERS) {
      // The overlay needs a model and a letter key to size its spots.
      AdaptiveKeyModel model = adaptive;
      if (model != null) {
        Pair firstChar = null;
        for (Object item : keys) {
          if (((Key) ((Pair) item).first).type == KeyType.CHAR) {
            firstChar = (Pair) item;
            break;
          }
        }
        if (firstChar != null) {
          RectF charBox = (RectF) firstChar.second;
          if (charBox != null) {
            // Miss spots are 45% of the first letter key's width, fading radially to transparent.
            float radius = charBox.width() * 0.45F;
            for (Object item : model.mistakes) {
              MistakeRecord mistake = (MistakeRecord) item;
              // Misses are stored relative to the view width and the key area, as normalizedPoint
              // returns them, and are scaled back here.
              float mx = mistake.x * getWidth();
              float my = mistake.y * getKeysHeight() + getKeysTop();
              adaptiveEmphasisPaint.setShader(
                  new RadialGradient(mx, my, radius, 0x55FF3B30, 0x00FF3B30, Shader.TileMode.CLAMP));
              canvas.drawCircle(mx, my, radius, adaptiveEmphasisPaint);
            }
            adaptiveEmphasisPaint.setShader(null);
            adaptiveGuidePaint.setColor(theme.accent);
            adaptiveGuidePaint.setStrokeWidth(dpToPx(1.5F));
            for (Object item : keys) {
              Pair entry = (Pair) item;
              Key key = (Key) entry.first;
              RectF box = (RectF) entry.second;
              String text = key.text;
              if (key.type == KeyType.CHAR && text.length() == 1 && Character.isLetter(text.charAt(0))) {
                Pair offset = model.getOffset(text.charAt(0));
                float ox = ((Number) offset.first).floatValue();
                float oy = ((Number) offset.second).floatValue();
                // Letters with no learned shift get no guide.
                if (ox == 0.0F && oy == 0.0F) {
                  continue;
                }
                // Offsets are fractions of the key size, the same units adaptiveDistance uses.
                float tx = box.width() * ox + box.centerX();
                float ty = box.height() * oy + box.centerY();
                adaptiveGuidePaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(box.centerX(), box.centerY(), tx, ty, adaptiveGuidePaint);
                adaptiveGuidePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(tx, ty, dpToPx(3.5F), adaptiveGuidePaint);
              }
            }
          }
        }
      }
    }

    // Keep animated light effects running.
    TouchEffectState lightNow = getLightNow();
    // Animated effects repost themselves: 120 ms for heatmap, 50 ms for breathe, about one frame
    // otherwise. The loop stops once isActive returns false.
    if (lightNow.isActive(SystemClock.uptimeMillis())) {
      String effect = lightNow.effect;
      postInvalidateDelayed(effect.equals("heatmap") ? 120L : effect.equals("breathe") ? 50L : 16L);
    }

    SwipeState active = gesture;
    if (active != null) {
      ArrayList history = active.history;
      if (history != null) {
        // The live swipe path draws at full strength.
        drawTrail(canvas, history, 1.0F);
      }
    }
    ArrayList fading = trail;
    if (fading != null) {
      // Fades linearly over 280 ms. Example: 140 ms after release gives alpha 0.5; at or past 280
      // ms the trail is dropped.
      float alpha = 1.0F - (SystemClock.uptimeMillis() - trailStartMs) / 280.0F;
      if (alpha <= 0.0F) {
        trail = null;
      } else {
        drawTrail(canvas, fading, alpha);
        postInvalidateOnAnimation();
      }
    }

    if (dictation != DictationState.OFF) {
      // Dictation replaces the keys with a pulsing mic ring.
      fillPaint.setColor(theme.background);
      // Covers the key area; the return below skips the picker and previews while dictating.
      canvas.drawRect(0.0F, getKeysTop(), getWidth(), getBottomPad() + (getKeysTop() + getKeysHeight()), fillPaint);
      float cx = getWidth() / 2.0F;
      float cy = getKeysHeight() * 0.42F + getKeysTop();
      float radius = dpToPx(34.0F);
      fillPaint.setColor(theme.accent);
      fillPaint.setAlpha(60);
      // The halo grows with the smoothed level: 34dp plus up to 26dp, plus 4dp.
      float pulse = ValueUtil.clampFloat(level, 0.0F, 1.0F) * dpToPx(26.0F) + radius;
      canvas.drawCircle(cx, cy, dpToPx(4.0F) + pulse, fillPaint);
      fillPaint.setAlpha(255);
      canvas.drawCircle(cx, cy, radius, fillPaint);
      drawIcon(canvas, KeyAction.MIC, cx, dpToPx(1.0F) + cy, dpToPx(22.0F) * 1.6F, theme.accentLabel, false);
      textPaint.setTypeface(boldTypeface);
      textPaint.setTextSize(spToPx(15.0F));
      textPaint.setColor(theme.keyText);
      String status = dictation == DictationState.LISTENING
          ? "Listening\u2026 tap to finish"
          : "Writing it down\u2026";
      drawCenteredText(canvas, status, cx, dpToPx(30.0F) + (cy + radius));
      return;
    }

    SwipeState current = gesture;
    if (current != null) {
      RectGroup picker = current.anchor;
      if (picker != null) {
        // The alternates grid over the long-pressed key.
        fillPaint.setColor(theme.previewFill);
        // Shadow and 1.5× corner radius set the picker apart from the keys beneath.
        fillPaint.setShadowLayer(dpToPx(6.0F), 0.0F, dpToPx(2.0F), theme.shadow);
        canvas.drawRoundRect(picker.bounds, getKeyRadius() * 1.5F, getKeyRadius() * 1.5F, fillPaint);
        fillPaint.clearShadowLayer();
        textPaint.setTypeface(regularTypeface);
        textPaint.setTextSize(spToPx(22.0F));
        ArrayList items = picker.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
          String alt = (String) items.get(i);
          RectF cell = (RectF) picker.labels.get(i);
          // The cell under the finger, tracked by onTouchEvent, gets the selected colors.
          if (i == picker.pending) {
            fillPaint.setColor(theme.selectedFill);
            canvas.drawRoundRect(
                new RectF(
                    dpToPx(2.0F) + cell.left,
                    dpToPx(2.0F) + cell.top,
                    cell.right - dpToPx(2.0F),
                    cell.bottom - dpToPx(2.0F)),
                getKeyRadius(), getKeyRadius(), fillPaint);
            textPaint.setColor(theme.selectedText);
          } else {
            textPaint.setColor(theme.keyText);
          }
          // Hide the cursor marker and show newlines and tabs as symbols.
          String text = CharSeqUtil.trim(StringMatch.replace(StringMatch.replace(
              StringMatch.replace(alt, "\u00a6", ""), "\n", "\u23ce"), "\t", "\u21e5")).toString();
          // Markers are removed, newlines and tabs shown as symbols, then trimmed; if that leaves
          // nothing, for example a plain space, the raw text is trimmed instead.
          if (text.length() == 0) {
            text = CharSeqUtil.trim(alt).toString();
          }
          // fitText shrinks the shared paint, so each cell starts again from 22sp.
          textPaint.setTextSize(spToPx(22.0F));
          fitText(text, cell.width() - dpToPx(4.0F));
          drawCenteredText(canvas, text, cell.centerX(), cell.centerY());
        }
      } else if (showPreview) {
        Key key = current.source;
        // Previews only plain char taps, not skimming or swipe typing.
        if (key.type == KeyType.CHAR && !current.skimming && current.history == null) {
          drawPreview(canvas, key, current.bounds);
        }
      }
    }

    // A key highlighted from outside shows its preview only while no touch is in progress.
    if (gesture == null) {
      Pair popup = popupKey;
      if (popup != null) {
        Key key = (Key) popup.first;
        RectF box = (RectF) popup.second;
        if (showPreview && key.type == KeyType.CHAR) {
          drawPreview(canvas, key, box);
        }
      }
    }
  }

  // ---------- measurement ----------

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width comes from the spec as given; only the height is computed here.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int inset = 0;
    if (!isFloating) {
      WindowInsets raw = getRootWindowInsets();
      // Without root insets, the last computed inset is reused.
      if (raw == null) {
        inset = navBarHeight;
      } else {
        int gestures;
        int bottom;
        // API 30+ reads both gesture inset types and the larger of the navigation-bar and
        // tappable-element insets; older APIs read the system window inset and see no gesture
        // area.
        if (Build.VERSION.SDK_INT >= 30) {
          gestures = Math.max(
              raw.getInsets(WindowInsets.Type.systemGestures()).bottom,
              raw.getInsets(WindowInsets.Type.mandatorySystemGestures()).bottom);
          bottom = Math.max(
              raw.getInsets(WindowInsets.Type.navigationBars()).bottom,
              raw.getInsets(WindowInsets.Type.tappableElement()).bottom);
        } else {
          bottom = raw.getSystemWindowInsetBottom();
          gestures = 0;
        }
        // Keeps the largest bottom inset seen, so the height does not drop when the bar hides.
        maxBottomInset = Math.max(bottom, maxBottomInset);
        if (Strings.same(bottomSpace, "none")) {
          inset = maxBottomInset;
        } else {
          // Once any bottom inset or gesture area has been seen, keep at least 48dp clear.
          int reserved;
          // Example at density 2 with a 40px bar: reserved is ceil(96) = 96 and base is 96; "more"
          // adds ceil(40) for 136. With no bar or gesture area ever seen, the default mode
          // reserves 0.
          if (maxBottomInset <= 0 && gestures <= 0 && !insetAnnounced) {
            reserved = 0;
          } else {
            insetAnnounced = true;
            reserved = (int) (float) Math.ceil(dpToPx(48.0F));
          }
          int base = Math.max(maxBottomInset, reserved);
          if (Strings.same(bottomSpace, "more")) {
            inset = (int) (float) Math.ceil(dpToPx(20.0F));
          }
          inset += base;
        }
      }
    }
    navBarHeight = inset;
    // Example at density 1, four 60dp rows, docked, no settings: 78 + 18 + 240 + 2 = 338px plus
    // the inset.
    setMeasuredDimension(width,
        (int) (float) Math.ceil(getKeysTop() + getKeysHeight() + getBottomPad()) + navBarHeight);
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Key rectangles depend on the width, so they are rebuilt on every size change.
    layoutKeys();
  }

  // ---------- gestures ----------

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_MOVE: {
        SwipeState g = gesture;
        if (g == null) {
          return true;
        }
        // The tracked pointer may already be gone from this event.
        int index = event.findPointerIndex(g.pointerId);
        if (index < 0) {
          return true;
        }
        ArrayList history = g.history;
        // Batched samples are added during swipe typing so fast strokes keep their shape.
        if (history != null) {
          int historySize = event.getHistorySize();
          for (int h = 0; h < historySize; h++) {
            addTrailPoint(history, event.getHistoricalX(index, h), event.getHistoricalY(index, h));
          }
        }
        float x = event.getX(index);
        float y = event.getY(index);
        // onLongPress reads the last point to start space skimming.
        g.lastX = x;
        Key origin = g.origin;
        float downY = g.downY;
        float downX = g.downX;
        g.lastY = y;
        RectGroup picker = g.anchor;
        if (picker != null) {
          // Map the finger onto the bottom-up alternates grid.
          ArrayList items = picker.items;
          // Rebuilds the grid math from onLongPress. Example with 10 items: the top row, column 1
          // gives (1 - 0) × 8 + 1 = 9; the bottom row, column 1 gives 1; the top row, column 5
          // gives 13, clamped to item 9.
          int columns = Math.min(items.size(), 8);
          ArrayList cells = picker.labels;
          float cellWidth = ((RectF) cells.get(0)).width();
          float cellHeight = ((RectF) cells.get(0)).height();
          int rowCount = (int) (float) Math.ceil((float) items.size() / columns);
          int column = ValueUtil.clampInt(
              (int) (float) Math.floor((x - ((RectF) cells.get(0)).left) / cellWidth), 0, columns - 1);
          // Rows are measured from the grid top plus the 6dp pad used in onLongPress; a finger
          // above or below the grid clamps to the nearest row.
          int row = (int) (float) Math.floor((y - (dpToPx(6.0F) + picker.bounds.top)) / cellHeight);
          int lastRow = rowCount - 1;
          int selected = (lastRow - ValueUtil.clampInt(row, 0, lastRow)) * columns + column;
          int lastItem = items.size() - 1;
          if (selected > lastItem) {
            selected = lastItem;
          }
          if (selected != picker.pending) {
            picker.pending = selected;
            invalidate();
          }
          return true;
        }
        switch (g.source.type) {
          case CHAR: {
            ArrayList path = g.history;
            // Once swipe typing starts, moves only extend the path; the key no longer changes.
            if (path != null) {
              addTrailPoint(path, x, y);
              invalidate();
              return true;
            }
            // A long enough drag from a letter starts swipe typing.
            if (swipeTyping && page == LayoutType.LETTERS && g.anchor == null
                && origin.text.length() == 1
                && Character.isLetter(origin.text.charAt(0))
                && (float) Math.hypot(x - downX, y - downY) > g.bounds.width() * 0.9F) {
              // Swipe typing starts after a drag longer than 0.9 key widths from a single-letter
              // key on the letters page. The path is seeded with the down point, and the pending
              // long press is cancelled so the picker cannot open.
              PointF[] start = {new PointF(downX, downY), new PointF(x, y)};
              g.history = new ArrayList(Arrays.asList(start));
              mainHandler.removeCallbacks(longPressTask);
              invalidate();
              return true;
            }
            // Moves within 40% of the key size outside its box keep the current key. Example: a
            // 100×150 box tolerates 40px sideways and 60px vertically.
            float slopX = g.bounds.width() * 0.4F;
            float slopY = g.bounds.height() * 0.4F;
            RectF bounds = g.bounds;
            if (x >= bounds.left - slopX && x <= bounds.right + slopX
                && y >= bounds.top - slopY && y <= bounds.bottom + slopY) {
              return true;
            }
            Pair hit = keyAt(x, y);
            if (hit == null) {
              return true;
            }
            Key next = (Key) hit.first;
            RectF nextBox = (RectF) hit.second;
            // Sliding onto another letter restarts the long-press timer. origin stays the first
            // key, so endGesture will not record a lastPress.
            if (next != g.source && next.type == KeyType.CHAR) {
              // The finger slid onto another letter.
              g.source = next;
              g.bounds = nextBox;
              mainHandler.removeCallbacks(longPressTask);
              mainHandler.postDelayed(longPressTask, longPressMs);
              invalidate();
            }
            return true;
          }
          case DELETE: {
            if (deleteSwipe) {
              // Sliding left from delete deletes one step per 26dp.
              float step = dpToPx(26.0F);
              float travel = g.deleteX - x;
              // Starts after 30dp of total leftward travel from the down point, then deletes once
              // per 26dp measured from deleteX. Example: 60dp of travel deletes twice and carries
              // 8dp over.
              if (travel >= step && (g.deleteSwiping || downX - x > dpToPx(30.0F))) {
                if (!g.deleteSwiping) {
                  g.deleteSwiping = true;
                  mainHandler.removeCallbacks(repeatTask);
                }
                int count = (int) (travel / step);
                g.deleteX -= count * step;
                for (int n = 0; n < count; n++) {
                  actions.keyFeedback(g.source, false);
                  actions.deleteBackward();
                }
              }
            }
            return true;
          }
          case SPACE: {
            if (!spaceCursor) {
              return true;
            }
            // Space skimming moves the cursor horizontally and vertically.
            float stepX = dpToPx(12.0F);
            // Horizontal steps are 12dp and start after 16dp from the down point. Example: dx of
            // 30dp gives 2 steps and moves skimX by 24dp; leftward moves give negative steps.
            float dx = x - g.skimX;
            if (Math.abs(dx) >= stepX && (g.skimming || Math.abs(x - downX) > dpToPx(16.0F))) {
              if (!g.skimming) {
                g.skimming = true;
                mainHandler.removeCallbacks(longPressTask);
              }
              int steps = (int) (dx / stepX);
              g.skimX = steps * stepX + g.skimX;
              actions.moveCursor(steps);
            }
            // Vertical steps are 30dp and start after 34dp from the down point; the remainder
            // carries over as for horizontal steps.
            float stepY = dpToPx(30.0F);
            float dy = y - g.skimY;
            if (Math.abs(dy) >= stepY && (g.skimming || Math.abs(y - downY) > dpToPx(34.0F))) {
              if (!g.skimming) {
                g.skimming = true;
                mainHandler.removeCallbacks(longPressTask);
              }
              int steps = (int) (dy / stepY);
              g.skimY = steps * stepY + g.skimY;
              actions.moveCursorVertically(steps);
            }
            return true;
          }
          default:
            return true;
        }
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP: {
        SwipeState g = gesture;
        // Lifting any finger other than the tracked one is ignored.
        if (g == null || event.getPointerId(event.getActionIndex()) != g.pointerId) {
          return true;
        }
        endGesture(g);
        return true;
      }
      case MotionEvent.ACTION_CANCEL:
        // The system took the touch away; nothing is committed.
        cancelGesture();
        return true;
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        break;
      default:
        return true;
    }

    int index = event.getActionIndex();
    float x = event.getX(index);
    float y = event.getY(index);
    SwipeState previous = gesture;
    // A second finger finishes the previous key first, so fast overlapping taps each commit in
    // order.
    if (previous != null) {
      // An open picker keeps the gesture; otherwise a new finger ends the old one.
      if (previous.anchor != null) {
        // While the picker is open, extra fingers are ignored.
        return true;
      }
      endGesture(previous);
    }
    // Only a first finger is checked against the strips above the keys.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && y < getKeysTop()) {
      // Touch in the strip above the keys.
      if (pluginRow && y >= getKeyboardTop()) {
        // With a plugin row the toolbar strip is not consumed here; touches in the preview strip
        // fall through to return true.
        return false;
      }
      // Settings and hide buttons respond only inside the toolbar strip.
      if (showSettings && !(y < getKeyboardTop())) {
        if (getSettingsRect().contains(x, y)) {
          performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
          actions.openSettings();
          return true;
        }
        if (getHideRect().contains(x, y)) {
          performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
          actions.hideKeyboard();
          return true;
        }
      }
    } else if (dictation != DictationState.OFF) {
      // While dictating, a tap finishes listening.
      if (dictation == DictationState.LISTENING && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        // While dictating, keys are inactive: a first finger stops listening, and all other
        // touches are swallowed.
        actions.toggleDictation();
        return true;
      }
    } else {
      // Touches more than 14dp beside the key area never reach keys; they move the keyboard when a
      // hint exists and are consumed either way.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN
          && (x < keysLeft - dpToPx(14.0F) || x > dpToPx(14.0F) + keysRight)) {
        // A tap beside a narrowed keyboard moves it to that side.
        Pair edge = edgeSwipeHint();
        if (edge != null) {
          String side = (String) edge.second;
          performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
          // The second argument says whether the screen is at least 600dp wide.
          actions.moveKeyboard(side, getWidth() / getResources().getDisplayMetrics().density >= 600.0F);
          return true;
        }
        return true;
      }
      // keyAt also sets correctedTouch, which is copied into the new gesture next.
      Pair hit = keyAt(x, y);
      if (hit != null) {
        Key key = (Key) hit.first;
        RectF box = (RectF) hit.second;
        SwipeState started = new SwipeState(event.getPointerId(index), key, box, x, y);
        started.correctedX = ((Number) correctedTouch.first).floatValue();
        started.correctedY = ((Number) correctedTouch.second).floatValue();
        gesture = started;
        // Down feedback is sent before any timers are started.
        actions.keyFeedback(started.source, true);
        // Touches light keys only through an owner-set backlight, not through defaultLight.
        TouchEffectState light = backlight;
        if (light != null) {
          light.recordTouch(keyId(started.source), started.bounds.centerX(), started.bounds.centerY(),
              SystemClock.uptimeMillis());
        }
        // Char, shift and space wait for a long press; delete starts at once and schedules repeat;
        // enter and mic act only on release.
        switch (started.source.type) {
          case CHAR:
          case SHIFT:
            mainHandler.postDelayed(longPressTask, longPressMs);
            break;
          case DELETE:
            actions.startDelete();
            mainHandler.postDelayed(repeatTask, REPEAT_DELAY_MS);
            break;
          case SPACE:
            mainHandler.postDelayed(longPressTask, longPressMs);
            break;
          case MODE:
            if (Strings.same(started.source.label, "{ }")) {
              mainHandler.postDelayed(longPressTask, longPressMs);
            }
            break;
          default:
            break;
        }
        invalidate();
        return true;
      }
    }
    return true;
  }

  /** Shrinks the text size until the text fits, down to 9sp. */
  public final void fitText(String text, float maxWidth) {
    // Shrinks the shared textPaint by 1sp at a time until the text fits or the size reaches 9sp,
    // so callers set the starting size before each call.
    while (textPaint.getTextSize() > spToPx(9.0F) && textPaint.measureText(text) > maxWidth) {
      textPaint.setTextSize(textPaint.getTextSize() - spToPx(1.0F));
    }
  }

  /** Briefly shows the key for a character typed from outside the keyboard. */
  public final void highlightTypedChar(char c) {
    // Newline maps to the enter key and space to the space key; other characters match a char
    // key's text directly or by their folded base letter.
    Pair hit = null;
    if (c == '\n') {
      for (Object item : keys) {
        if (((Key) ((Pair) item).first).type == KeyType.ENTER) {
          hit = (Pair) item;
          break;
        }
      }
    } else if (c == ' ') {
      for (Object item : keys) {
        if (((Key) ((Pair) item).first).type == KeyType.SPACE) {
          hit = (Pair) item;
          break;
        }
      }
    } else {
      // Accented or upper-case characters also find their base letter key. Example: "É" matches
      // the "e" key when stripAccents folds it.
      String folded = TypingProfile.Companion.stripAccents(String.valueOf(c).toLowerCase(Locale.ROOT));
      // If folding leaves an empty string, the character itself is used.
      Character baseChar = CharSeqUtil.firstOrNull(folded);
      String base = baseChar != null ? String.valueOf(baseChar.charValue()) : String.valueOf(c);
      for (Object item : keys) {
        Key key = (Key) ((Pair) item).first;
        if (key.type == KeyType.CHAR
            && (Strings.same(key.text, String.valueOf(c)) || StringMatch.matches(key.text, base, true))) {
          hit = (Pair) item;
          break;
        }
      }
    }
    // Removing the pending hide first makes repeated characters extend the highlight; the hide
    // runs 60 ms after the last call.
    removeCallbacks(hidePreviewTask);
    popupKey = hit;
    if (hit != null) {
      RectF box = (RectF) hit.second;
      getLightNow().recordTouch(keyId((Key) hit.first), box.centerX(), box.centerY(), SystemClock.uptimeMillis());
    }
    invalidate();
    postDelayed(hidePreviewTask, 60L);
  }

  /**
   * Finds the key under a touch. On the letter board the touch is first
   * corrected by the per-letter bias and, with an adaptive model, resolved to
   * the nearest learned letter center among the candidates.
   */
  public final Pair keyAt(float x, float y) {
    // Null above the keys or more than 14dp to either side of the key area.
    if (!(y < getKeysTop()) && !(x < keysLeft - dpToPx(14.0F)) && !(x > dpToPx(14.0F) + keysRight)) {
      ArrayList list = keys;
      Pair target;
      if (page == LayoutType.LETTERS) {
        Float zero = 0.0F;
        Pair firstChar = null;
        for (Object item : list) {
          if (((Key) ((Pair) item).first).type == KeyType.CHAR) {
            firstChar = (Pair) item;
            break;
          }
        }
        RectF charBox;
        Pair bias;
        if (firstChar != null && (charBox = (RectF) firstChar.second) != null) {
          // Gaussian-weighted average of nearby letter biases.
          float spread = charBox.width() * 0.6F;
          // Gaussian width is 0.6 key widths. Example: 100px keys give spread 60 and sigma2 7200,
          // so a key center 60px away weighs exp(-0.5) ≈ 0.61.
          float sigma2 = 2.0F * spread * spread;
          float lastRowTop = ((RectF) ((Pair) ListUtil.last(list)).second).top;
          float total = 0.0F;
          float sumX = 0.0F;
          float sumY = 0.0F;
          for (Object item : list) {
            Pair entry = (Pair) item;
            Key key = (Key) entry.first;
            RectF box = (RectF) entry.second;
            Pair offset = (Pair) LETTER_OFFSETS.get(key.text);
            // Keys without a bias are skipped unless they are in the bottom row, where they add
            // weight but no bias, weakening the correction near that row.
            if (offset == null && box.top < lastRowTop) {
              continue;
            }
            float dx = x - box.centerX();
            float dy = y - box.centerY();
            float weight = (float) Math.exp(-(dy * dy + dx * dx) / sigma2);
            total += weight;
            if (offset != null) {
              sumX += dpToPx(((Number) offset.first).floatValue()) * weight;
              sumY += dpToPx(((Number) offset.second).floatValue()) * weight;
            }
          }
          // With no weight at all the touch is left uncorrected.
          if (total < 1e-06F) {
            bias = new Pair(zero, zero);
          } else {
            bias = new Pair(sumX / total, sumY / total);
          }
        } else {
          bias = new Pair(zero, zero);
        }
        float biasX = ((Number) bias.first).floatValue();
        float biasY = ((Number) bias.second).floatValue();
        float adjustedY = y - biasY;
        float minY = getKeysTop() + 1.0F;
        // The corrected point is kept at least 1px inside the key area.
        target = new Pair(x - biasX, adjustedY < minY ? minY : adjustedY);
      } else {
        // Other pages: fixed upward shift on the upper rows.
        float rowHeight = getKeysHeight() / rows.size();
        // Rows counted from the bottom: the lowest two get no shift, the third 6dp, higher rows
        // 11dp. Left-half touches also move 5dp right. Example with 4 rows: the top row shifts
        // 11dp.
        int rowFromBottom = rows.size() - 1
            - ValueUtil.clampInt((int) ((y - getKeysTop()) / rowHeight), 0, rows.size() - 1);
        float stagger = rowFromBottom != 0 && rowFromBottom != 1
            ? dpToPx(rowFromBottom != 2 ? 11.0F : 6.0F)
            : 0.0F;
        float adjustedX = x < getWidth() / 2.0F ? dpToPx(5.0F) + x : x;
        float adjustedY = y - stagger;
        float minY = getKeysTop() + 1.0F;
        target = new Pair(adjustedX, adjustedY < minY ? minY : adjustedY);
      }
      float targetX = ((Number) target.first).floatValue();
      float targetY = ((Number) target.second).floatValue();
      // Stored even when no key is hit, so it always matches this lookup.
      correctedTouch = new Pair(targetX, targetY);

      Pair hit = null;
      // The first rectangle containing the point wins.
      for (Object item : list) {
        if (((RectF) ((Pair) item).second).contains(targetX, targetY)) {
          hit = (Pair) item;
          break;
        }
      }
      if (hit != null) {
        AdaptiveKeyModel model = adaptive;
        // Letter hits are re-ranked among NeighborKeyFilter's candidates around the hit by
        // learned-center distance; ties keep the earlier key, and with no candidates the plain hit
        // stands.
        if (model != null && page == LayoutType.LETTERS) {
          Key key = (Key) hit.first;
          if (key.type == KeyType.CHAR && key.text.length() == 1 && Character.isLetter(key.text.charAt(0))) {
            RectF box = (RectF) hit.second;
            float width = box.width();
            float height = box.height();
            IterableSequence all = new IterableSequence(0, list);
            NeighborKeyFilter neighbors = new NeighborKeyFilter(hit, width, height);
            KeyFilterSequence filtered = new KeyFilterSequence(all, neighbors, 1);
            KeyFilterIterator candidates = new KeyFilterIterator(filtered);
            Object best;
            if (!candidates.hasNext()) {
              best = null;
            } else {
              best = candidates.next();
              if (candidates.hasNext()) {
                Pair first = (Pair) best;
                float bestDistance = adaptiveDistance(model, targetX, targetY, (RectF) first.second,
                    ((Key) first.first).text.charAt(0));
                do {
                  Object candidate = candidates.next();
                  Pair entry = (Pair) candidate;
                  float distance = adaptiveDistance(model, targetX, targetY, (RectF) entry.second,
                      ((Key) entry.first).text.charAt(0));
                  if (Float.compare(bestDistance, distance) > 0) {
                    best = candidate;
                    bestDistance = distance;
                  }
                } while (candidates.hasNext());
              }
            }
            Pair adapted = (Pair) best;
            if (adapted != null) {
              return adapted;
            }
          }
        }
        return hit;
      }

      // No key contains the point: take the nearest one.
      Iterator iterator = list.iterator();
      // Falls back to the key with the smallest squared gap to its rectangle, 0 inside. Example:
      // 10px left of one box and 5px above it gives 125; an empty list returns null.
      Object nearest;
      if (!iterator.hasNext()) {
        nearest = null;
      } else {
        nearest = iterator.next();
        if (iterator.hasNext()) {
          RectF box = (RectF) ((Pair) nearest).second;
          float gapX = targetX < box.left ? box.left - targetX : targetX > box.right ? targetX - box.right : 0.0F;
          float gapY = targetY < box.top ? box.top - targetY : targetY > box.bottom ? targetY - box.bottom : 0.0F;
          float bestDistance = gapY * gapY + gapX * gapX;
          do {
            Object candidate = iterator.next();
            RectF other = (RectF) ((Pair) candidate).second;
            float dx = targetX < other.left ? other.left - targetX
                : targetX > other.right ? targetX - other.right : 0.0F;
            float dy = targetY < other.top ? other.top - targetY
                : targetY > other.bottom ? targetY - other.bottom : 0.0F;
            float distance = dy * dy + dx * dx;
            if (Float.compare(bestDistance, distance) > 0) {
              nearest = candidate;
              bestDistance = distance;
            }
          } while (iterator.hasNext());
        }
      }
      return (Pair) nearest;
    }
    return null;
  }

  /** A point relative to the view width and the key area. */
  public final Pair normalizedPoint(float x, float y) {
    // Denominators are floored at 1 so this works before layout. Example: width 1000 and x 250
    // give 0.25.
    int width = getWidth();
    float nx = x / (width < 1 ? 1 : width);
    float keysHeight = getKeysHeight();
    float ny = (y - getKeysTop()) / (keysHeight < 1.0F ? 1.0F : keysHeight);
    return new Pair(nx, ny);
  }

  // ---------- public setters ----------

  public final void setAdaptive(AdaptiveKeyModel model) {
    adaptive = model;
  }

  public final void setAdaptiveMap(boolean value) {
    if (adaptiveMap != value) {
      adaptiveMap = value;
      invalidate();
    }
  }

  public final void setAutoShift(boolean auto) {
    // Auto-capitalisation only turns off a shift it turned on itself, never a lock.
    if (page == LayoutType.LETTERS) {
      // Locks are left alone, and the letters page is the only one affected.
      ShiftState current = shift;
      if (current != ShiftState.LOCKED) {
        if (auto && current == ShiftState.OFF) {
          shift = ShiftState.ON;
          autoShiftActive = true;
          invalidate();
          return;
        }
        if (!auto && current == ShiftState.ON && autoShiftActive) {
          shift = ShiftState.OFF;
          autoShiftActive = false;
          invalidate();
        }
      }
    }
  }

  public final void setBacklight(TouchEffectState state) {
    backlight = state;
    invalidate();
  }

  public final void setBottomSpace(String mode) {
    if (!Strings.same(bottomSpace, mode)) {
      bottomSpace = mode;
      requestLayout();
    }
  }

  public final void setDeleteSwipe(boolean value) {
    deleteSwipe = value;
  }

  public final void setDictation(DictationState state) {
    dictation = state;
    // Turning dictation off feeds a 0 reading, which scales the level by 0.6 rather than zeroing
    // it.
    if (state == DictationState.OFF) {
      setLevel(0.0F);
    }
    invalidate();
  }

  public final void setEnterIcon(EnterIconType value) {
    enterIcon = value;
    invalidate();
  }

  public final void setKeyBorders(boolean value) {
    keyBorders = value;
    invalidate();
  }

  /**
   * Each reading counts for 40%. Example: level 0.5 and a new reading of 1 give 0.7.
   */
  public final void setLevel(float value) {
    // Exponential smoothing of the microphone level.
    level = value * 0.4F + level * 0.6F;
    invalidate();
  }

  public final void setLongPressMs(long value) {
    longPressMs = value;
  }

  public final void setMicKey(boolean value) {
    if (micKey != value) {
      micKey = value;
      // The mic key changes the bottom row, so the rows are rebuilt and laid out again.
      rebuildRows();
      invalidate();
    }
  }

  public final void setOneHanded(String mode) {
    if (!Strings.same(oneHanded, mode)) {
      oneHanded = mode;
      // Narrowing moves keys, so rectangles are recomputed before redrawing.
      layoutKeys();
      invalidate();
    }
  }

  public final void setPluginRow(boolean value) {
    if (pluginRow != value) {
      pluginRow = value;
      // The toolbar height changes the measured height, so layout is requested.
      requestLayout();
      invalidate();
    }
  }

  public final void setShowHints(boolean value) {
    showHints = value;
    invalidate();
  }

  public final void setShowPreview(boolean value) {
    // Read on the next draw; no redraw is requested here.
    showPreview = value;
  }

  public final void setSpaceCursor(boolean value) {
    spaceCursor = value;
  }

  public final void setSwipeTyping(boolean value) {
    swipeTyping = value;
  }

  public final void setTheme(Theme value) {
    theme = value;
    invalidate();
  }

  public final void setWideLayout(String mode) {
    if (!Strings.same(wideLayout, mode)) {
      wideLayout = mode;
      layoutKeys();
      invalidate();
    }
  }

  // ---------- layout ----------

  /**
   * Lays out rows into absolute key rectangles. On wide screens the board is
   * split, narrowed and placed left, right or centered; on narrow screens
   * one-handed mode narrows it to 80%.
   */
  public final void layoutKeys() {
    ArrayList list = keys;
    // Cleared first, so a zero width leaves no keys and keyAt finds nothing.
    list.clear();
    if (getWidth() == 0) {
      return;
    }
    Iterator iterator = rows.iterator();
    if (!iterator.hasNext()) {
      throw new NoSuchElementException();
    }
    // The widest row in key units sets the size of one unit.
    float maxUnits = ((KeyRow) iterator.next()).totalWidth();
    while (iterator.hasNext()) {
      maxUnits = Math.max(maxUnits, ((KeyRow) iterator.next()).totalWidth());
    }
    float width = getWidth();
    float left;
    float gap;
    // Width-based modes apply only at 600dp or more. "split" opens a gap of 30% of the width.
    // Example: 1000px wide leaves a 300px gap.
    if (getWidth() / getResources().getDisplayMetrics().density >= 600.0F) {
      switch (wideLayout) {
        case "split":
          gap = getWidth() * 0.3F;
          left = 0.0F;
          break;
        case "center":
        case "left":
        case "right":
          // Limited to 400dp wide, then placed by mode.
          width = Math.min(getWidth(), dpToPx(400.0F));
          if (Strings.same(wideLayout, "left")) {
            left = 0.0F;
          } else if (Strings.same(wideLayout, "right")) {
            left = getWidth() - width;
          } else {
            left = (getWidth() - width) / 2.0F;
          }
          gap = 0.0F;
          break;
        default:
          left = 0.0F;
          gap = 0.0F;
          break;
      }
    } else if (Strings.same(oneHanded, "left") || Strings.same(oneHanded, "right")) {
      // Narrow screens with one-handed mode use 80% of the width, on the chosen side.
      width = getWidth() * 0.8F;
      left = Strings.same(oneHanded, "right") ? getWidth() - width : 0.0F;
      gap = 0.0F;
    } else {
      left = 0.0F;
      gap = 0.0F;
    }
    keysLeft = left;
    keysRight = left + width;
    // Example at density 1: width 1000, 10-unit rows and no gap give (1000 - 3) / 10 = 99.7px per
    // unit.
    float unit = (width - getSidePad() * 2.0F - gap) / maxUnits;
    // The split line lies halfway across the rows, before the gap is added.
    float splitLine = maxUnits * unit / 2.0F + (getSidePad() + left);
    float rowHeight = getKeysHeight() / rows.size();
    float top = getKeysTop();
    for (KeyRow row : (List<KeyRow>) rows) {
      // Each row starts after its extraWidth units, and rows narrower than the widest are
      // centered.
      float start = row.extraWidth * unit + (getSidePad() + left);
      float keyLeft = (maxUnits - row.totalWidth()) * unit / 2.0F + start;
      for (Key key : (List<Key>) row.items) {
        float units = key.width;
        float keyRight = units * unit + keyLeft;
        if (gap == 0.0F) {
          list.add(new Pair(key, new RectF(keyLeft, top, keyRight, top + rowHeight)));
        } else if (units >= 2.0F && keyLeft < splitLine && keyRight > splitLine) {
          // A wide key crossing the split is drawn on both halves.
          float bottom = top + rowHeight;
          // A key at least 2 units wide that crosses the split gets a rectangle on each side; both
          // map to the same Key.
          list.add(new Pair(key, new RectF(keyLeft, top, splitLine, bottom)));
          list.add(new Pair(key, new RectF(splitLine + gap, top, keyRight + gap, bottom)));
        } else if ((keyLeft + keyRight) / 2.0F <= 0.01F + splitLine) {
          list.add(new Pair(key, new RectF(keyLeft, top, keyRight, top + rowHeight)));
        } else {
          list.add(new Pair(key, new RectF(keyLeft + gap, top, keyRight + gap, top + rowHeight)));
        }
        keyLeft = keyRight;
      }
      // Rows stack with equal heights from the top of the key area.
      top += rowHeight;
    }
  }

  public final RectF keyRectFor(char c) {
    // Only the letters page answers; matching ignores case, and the first match wins.
    if (page != LayoutType.LETTERS) {
      return null;
    }
    for (Object item : keys) {
      Pair entry = (Pair) item;
      Key key = (Key) entry.first;
      if (key.type == KeyType.CHAR && StringMatch.matches(key.text, String.valueOf(c), true)) {
        return (RectF) entry.second;
      }
    }
    return null;
  }

  /** Flashes the keys of a word one after another, 55ms apart. */
  public final void animateWord(String word) {
    // Example: "héllo" lights h at 0 ms, e at 55, l at 110 and 165, o at 220. A character with no
    // key keeps its time slot.
    String folded = TypingProfile.Companion.stripAccents(word.toLowerCase(Locale.ROOT));
    for (int i = 0; i < folded.length(); i++) {
      char c = folded.charAt(i);
      Pair hit = null;
      for (Object item : keys) {
        Key key = (Key) ((Pair) item).first;
        if (key.type == KeyType.CHAR && Strings.same(key.text, String.valueOf(c))) {
          hit = (Pair) item;
          break;
        }
      }
      if (hit != null) {
        postDelayed(new TaskRunnable(5, this, hit), i * 55L);
      }
    }
  }

  public final void rebuildRows() {
    int pageIndex = page.ordinal();
    List list;
    // Ordinals 0 to 3 pick the letter, symbol, second symbol and code pages; any other ordinal
    // throws.
    if (pageIndex == 0) {
      list = KeyboardLayouts.letterRows(fiveRows);
    } else if (pageIndex == 1) {
      // Number row, ten symbol keys, then a mode key, seven symbols and delete, and the shared
      // bottom row.
      KeyRow first = KeyboardLayouts.numberRow();
      ArrayList secondKeys = new ArrayList(10);
      for (int i = 0; i < 10; i++) {
        secondKeys.add(KeyboardLayouts.charKey(String.valueOf("@#$_&-+()/".charAt(i))));
      }
      KeyRow second = new KeyRow(secondKeys);
      List modeKey = ValueUtil.singletonList(
          new Key(KeyType.MODE, null, "=\\<", 1.5F, null, null, LayoutType.MORE, 178));
      ArrayList thirdKeys = new ArrayList(7);
      for (int i = 0; i < 7; i++) {
        thirdKeys.add(KeyboardLayouts.charKey(String.valueOf("*\"':;!?".charAt(i))));
      }
      KeyRow[] pageRows = new KeyRow[4];
      pageRows[0] = first;
      pageRows[1] = second;
      pageRows[2] = new KeyRow(ListUtil.plus(ListUtil.plusAll(modeKey, thirdKeys), KeyboardLayouts.deleteKey));
      pageRows[3] = KeyboardLayouts.bottomRow("ABC", LayoutType.LETTERS, KeyboardLayouts.commaKey);
      list = ListFactory.listOf(pageRows);
    } else if (pageIndex == 2) {
      // Same shape as the first symbol page, with a mode key back to SYMBOLS.
      ArrayList firstKeys = new ArrayList(10);
      for (int i = 0; i < 10; i++) {
        firstKeys.add(KeyboardLayouts.charKey(
            String.valueOf("~`|\u2022\u221a\u03c0\u00f7\u00d7\u00a7\u2206".charAt(i))));
      }
      KeyRow first = new KeyRow(firstKeys);
      ArrayList secondKeys = new ArrayList(10);
      for (int i = 0; i < 10; i++) {
        secondKeys.add(KeyboardLayouts.charKey(
            String.valueOf("\u00a3\u00a5\u20ac\u00a2^\u00b0={}\\".charAt(i))));
      }
      KeyRow second = new KeyRow(secondKeys);
      List modeKey = ValueUtil.singletonList(
          new Key(KeyType.MODE, null, "?123", 1.5F, null, null, LayoutType.SYMBOLS, 178));
      ArrayList thirdKeys = new ArrayList(7);
      for (int i = 0; i < 7; i++) {
        thirdKeys.add(KeyboardLayouts.charKey(String.valueOf("%\u00a9\u00ae\u2122\u2713[]".charAt(i))));
      }
      KeyRow[] pageRows = new KeyRow[4];
      pageRows[0] = first;
      pageRows[1] = second;
      pageRows[2] = new KeyRow(ListUtil.plus(ListUtil.plusAll(modeKey, thirdKeys), KeyboardLayouts.deleteKey));
      pageRows[3] = KeyboardLayouts.bottomRow("ABC", LayoutType.LETTERS, KeyboardLayouts.commaKey);
      list = ListFactory.listOf(pageRows);
    } else if (pageIndex == 3) {
      // Code page: paired brackets and snippets; \u00a6 marks the cursor position.
      list = ListFactory.listOf(new KeyRow[] {
          new KeyRow(ListFactory.listOf(new Key[] {
              KeyboardLayouts.altKey("( )", "(\u00a6)", "(", ")"),
              KeyboardLayouts.altKey("[ ]", "[\u00a6]", "[", "]"),
              KeyboardLayouts.altKey("{ }", "{\u00a6}", "{", "}", "{\n  \u00a6\n}"),
              KeyboardLayouts.altKey("< >", "<\u00a6>", "<", ">", "</\u00a6>"),
              KeyboardLayouts.altKey("\" \"", "\"\u00a6\"", "\""),
              KeyboardLayouts.altKey("' '", "'\u00a6'", "'"),
              KeyboardLayouts.altKey("` `", "`\u00a6`", "`", "```\n\u00a6\n```"),
              KeyboardLayouts.altKey("${ }", "${\u00a6}", "{{\u00a6}}", "%s", "{}"),
              KeyboardLayouts.altKey("=>", " => ", "->", "<-", "=>", "::"),
              KeyboardLayouts.altKey("\u0192", "function \u00a6() {}", "() => {\u00a6}",
                  "const \u00a6 = () => {}", "def \u00a6():", "fn \u00a6() {}", "func \u00a6() {}")})),
          new KeyRow(ListFactory.listOf(new Key[] {
              KeyboardLayouts.altKey("=", "=", "==", "===", "!=", "!==", "<=", ">="),
              KeyboardLayouts.altKey("+", "+", "++", "+="),
              KeyboardLayouts.altKey("-", "-", "--", "-=", "->"),
              KeyboardLayouts.altKey("*", "*", "**", "*=", "/*\u00a6*/"),
              KeyboardLayouts.altKey("/", "/", "//", "/=", "\\"),
              KeyboardLayouts.altKey("|", "|", "||", "|=", "|>"),
              KeyboardLayouts.altKey("&", "&", "&&", "&="),
              KeyboardLayouts.altKey("!", "!", "!=", "!!"),
              KeyboardLayouts.altKey("?", "?", "??", "?.", "??="),
              KeyboardLayouts.altKey("%", "%", "%=", "^", "^=")})),
          new KeyRow(ListUtil.plus(ListUtil.plusAll(
              ValueUtil.singletonList(new Key(KeyType.CHAR, "\t", "\u21e5", 1.5F, null, null, null, 240)),
              ListFactory.listOf(new Key[] {
                  KeyboardLayouts.altKey(";", ";"),
                  KeyboardLayouts.altKey(":", ":", "::", ":="),
                  KeyboardLayouts.altKey("_", "_", "__"),
                  KeyboardLayouts.altKey("$", "$", "$("),
                  KeyboardLayouts.altKey("#", "#", "#!/"),
                  KeyboardLayouts.altKey("@", "@"),
                  KeyboardLayouts.altKey("~", "~", "`", "^")})),
              KeyboardLayouts.deleteKey)),
          KeyboardLayouts.bottomRow("ABC", LayoutType.LETTERS, KeyboardLayouts.symbolsKey)});
    } else {
      throw new UnmatchedBranchException();
    }
    if (micKey) {
      // The mic key takes one unit from the space bar.
      KeyRow bottom = (KeyRow) ListUtil.last(list);
      // Every SPACE key in the last row is preceded by a MIC key and loses one unit of width;
      // other keys and extraWidth are kept.
      ArrayList bottomKeys = new ArrayList();
      for (Key key : (Iterable<Key>) bottom.items) {
        List replacement;
        if (key.type == KeyType.SPACE) {
          Key[] split = new Key[2];
          split[0] = new Key(KeyType.MIC, null, null, 0.0F, null, null, null, 254);
          split[1] = new Key(key.type, key.text, key.label, key.width - 1.0F, key.hint, key.alts,
              key.page, key.pill);
          replacement = ListFactory.listOf(split);
        } else {
          replacement = ValueUtil.singletonList(key);
        }
        bottomKeys.addAll(replacement);
      }
      int keep = list.size() - 1;
      // Replaces the last row and keeps the rest.
      list = ListUtil.plus(ListUtil.take(list, keep < 0 ? 0 : keep), new KeyRow(bottomKeys, bottom.extraWidth));
    }
    rows = list;
    // New rows need new rectangles before the next draw or touch.
    layoutKeys();
  }

  /** Finishes a gesture: swipe word, picker choice or plain key tap. */
  public final void endGesture(SwipeState g) {
    // Timers go first so a late long press or repeat cannot act on the finished gesture.
    mainHandler.removeCallbacks(longPressTask);
    mainHandler.removeCallbacks(repeatTask);
    PendingKeyPress press = null;
    // Clearing gesture before redrawing keeps the key from drawing pressed.
    gesture = null;
    RectGroup picker = g.anchor;
    ArrayList path = g.history;
    if (path != null) {
      Pair firstChar = null;
      for (Object item : keys) {
        if (((Key) ((Pair) item).first).type == KeyType.CHAR) {
          firstChar = (Pair) item;
          break;
        }
      }
      RectF charBox;
      float keyWidth;
      // Swipe decoding uses the first letter key's width, falling back to the swiped key's width.
      if (firstChar != null && (charBox = (RectF) firstChar.second) != null) {
        keyWidth = charBox.width();
      } else {
        keyWidth = g.bounds.width();
      }
      ArrayList letters = new ArrayList();
      for (Object item : keys) {
        Key key = (Key) ((Pair) item).first;
        if (key.type == KeyType.CHAR && key.text.length() == 1 && Character.isLetter(key.text.charAt(0))) {
          letters.add(item);
        }
      }
      // Maps each lower-case letter to its key center, in key order; a later key with the same
      // letter replaces an earlier one.
      LinkedHashMap centers = new LinkedHashMap();
      for (Object item : letters) {
        Pair entry = (Pair) item;
        Key key = (Key) entry.first;
        RectF box = (RectF) entry.second;
        centers.put(Character.toLowerCase(key.text.charAt(0)), new PointF(box.centerX(), box.centerY()));
      }
      actions.swipeWord(path, centers, keyWidth);
      // Keep drawing the path while it fades out.
      trail = path;
      // The same list as history keeps drawing and fades out from now.
      trailStartMs = SystemClock.uptimeMillis();
      // A one-shot shift applies to the swiped word and is then released.
      if (shift == ShiftState.ON) {
        shift = ShiftState.OFF;
        autoShiftActive = false;
        actions.onShiftChanged();
      }
    } else if (picker != null) {
      // Goes through commitText, so cursor markers and the one-shot shift are handled as for taps.
      commitText((String) picker.items.get(picker.pending));
    } else if (!g.consumed) {
      switch (g.source.type) {
        case CHAR: {
          Key key = g.source;
          if (key == g.origin && key.text.length() == 1) {
            // lastPress is recorded only for single characters whose key never changed during the
            // touch; otherwise it is cleared to null.
            press = new PendingKeyPress(g.source.text.charAt(0), new RectF(g.bounds), g.correctedX, g.correctedY);
          }
          lastPress = press;
          commitText(applyCase(g.source.text));
          LayoutType next = g.source.page;
          if (next != null) {
            setPage(next);
          }
          break;
        }
        case SHIFT: {
          // Off -> on; a quick second tap locks; otherwise back off.
          long now = System.currentTimeMillis();
          // From ordinal 0 the next state is ON. From ordinal 1, a tap within 400 ms of the last
          // manual one locks; otherwise it turns off. Ordinal 2 turns off. Example: taps at 1000
          // and 1300 ms lock.
          ShiftState next = ShiftState.ON;
          int current = shift.ordinal();
          if (current != 0) {
            if (current != 1) {
              if (current != 2) {
                throw new UnmatchedBranchException();
              }
              next = ShiftState.OFF;
            } else if (!autoShiftActive && now - lastShiftTime < 400L) {
              next = ShiftState.LOCKED;
            } else {
              next = ShiftState.OFF;
            }
          }
          shift = next;
          autoShiftActive = false;
          lastShiftTime = now;
          actions.onShiftChanged();
          invalidate();
          break;
        }
        case DELETE:
          // Deleting already happened on down, through repeat or by swiping; release adds nothing.
          break;
        case SPACE:
          // A space press used for skimming types nothing.
          if (!g.skimming) {
            actions.typeSpace();
          }
          break;
        case ENTER:
          actions.pressEnter();
          break;
        case MODE: {
          LayoutType next = g.source.page;
          // A mode key with no target page returns to letters.
          setPage(next == null ? LayoutType.LETTERS : next);
          break;
        }
        case MIC:
          actions.toggleDictation();
          break;
        default:
          throw new UnmatchedBranchException();
      }
    }
    invalidate();
  }

  public final void setPage(LayoutType next) {
    // Leaving letters drops any shift; returning to letters keeps the current shift.
    page = next;
    if (next != LayoutType.LETTERS) {
      shift = ShiftState.OFF;
      autoShiftActive = false;
    }
    rebuildRows();
    invalidate();
  }
}
