/*
 * Learns, for each letter key, a moving average of the touch position (x, y) reported with it and
 * turns that into a correction offset. The state is stored as JSON in SharedPreferences. The
 * constructor loads saved aim statistics and mistake records, ages them with decay, then builds a
 * table of QWERTY letter positions. recordTouch feeds the average, and getOffset reads it back
 * behind sample-count and size thresholds. decay halves the means for every fourteen days elapsed,
 * and save decays first and writes only when the dirty flag shows a change since the last write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdaptiveKeyModel {

  /**
   * Weight of each new sample in the moving average: from a mean of 0, one touch at x = 0.5 moves
   * meanX to 0.015.
   */
  private static final float LEARNING_RATE = 0.03f;
  private static final float MAX_OFFSET = 0.30f;
  private static final float MIN_OFFSET = 0.02f;
  private static final int MIN_SAMPLES = 15;
  // Half-life of the learned offsets: 14 days.
  private static final long DECAY_MS = 14L * 24 * 60 * 60 * 1000;
  /**
   * A decay call less than an hour after the last applied one does nothing, so a save within the
   * hour is not marked dirty by decay alone.
   */
  private static final long DECAY_SKIP_MS = 60 * 60 * 1000;

  public static volatile AdaptiveKeyModel instance;

  public static final BoundedCache cache = new BoundedCache(10);

  public boolean dirty;
  public final Context context;
  public final HashMap<Character, AimStats> charStats;
  public final MistakeQueue mistakes;
  public long lastDecayTime;
  public final PositionMap keyPositions;

  public AdaptiveKeyModel(Context context) {
    this.context = context;
    this.charStats = new HashMap<Character, AimStats>();
    this.mistakes = new MistakeQueue();

    try {
      final SharedPreferences prefs =
          context.getSharedPreferences("adaptive_keys", Context.MODE_PRIVATE);
      // Missing or malformed data throws into the empty catch below; entries read before the
      // failure stay loaded, and a missing "at" leaves lastDecayTime at 0.
      final JSONObject json = new JSONObject(prefs.getString("model", "{}"));
      lastDecayTime = json.optLong("at", 0);

      final JSONObject aims = json.optJSONObject("aims");
      if (aims != null) {
        final Iterator<String> it = aims.keys();
        while (it.hasNext()) {
          final String key = it.next();
          final JSONArray arr = aims.optJSONArray(key);
          if (arr != null) {
            // Only the first character of each key is used; the array holds meanX, meanY and count
            // in the order save writes them.
            charStats.put(key.charAt(0), new AimStats(
                (float) arr.getDouble(0),
                (float) arr.getDouble(1),
                arr.getInt(2)
            ));
          }
        }
      }

      final JSONArray ms = json.optJSONArray("mistakes");
      if (ms != null) {
        final int len = ms.length();
        for (int i = 0; i < len; i++) {
          final JSONArray m = ms.optJSONArray(i);
          if (m != null) {
            // Each record is [x, y, typed, intended], with both characters stored as one-character
            // strings.
            mistakes.addLast(new MistakeRecord(
                (float) m.getDouble(0),
                (float) m.getDouble(1),
                m.getString(2).charAt(0),
                m.getString(3).charAt(0)
            ));
          }
        }
      }
    } catch (Throwable ignored) {
    }

    // Ages the loaded means by the time since they were saved; with no saved timestamp this only
    // stamps the current time.
    decay();

    // Key centres of the QWERTY letter rows in key units (column, row).
    final PositionMap positions = new PositionMap(8);
    // Rows are staggered by 0, 0.5 and 1.5 key units, so 'q' sits at (0, 0), 'a' at (0.5, 1) and
    // 'z' at (1.5, 2).
    int col = 0;
    for (char ch : "qwertyuiop".toCharArray()) {
      positions.put(ch, new FloatPair((float) col++, 0.0f));
    }
    col = 0;
    for (char ch : "asdfghjkl".toCharArray()) {
      positions.put(ch, new FloatPair(col++ + 0.5f, 1.0f));
    }
    col = 0;
    for (char ch : "zxcvbnm".toCharArray()) {
      positions.put(ch, new FloatPair(col++ + 1.5f, 2.0f));
    }
    keyPositions = MapUtils.copyOf(positions);
  }

  public static boolean isValidTouch(char key, float x, float y) {
    if (!Character.isLetter(key)) {
      return false;
    }
    if (Float.isNaN(x) || Float.isNaN(y)) {
      return false;
    }
    // Infinite coordinates are rejected here too, since their absolute value exceeds 1.5.
    if (Math.abs(x) > 1.5f || Math.abs(y) > 1.5f) {
      return false;
    }
    return true;
  }

  public final void decay() {
    final long now = System.currentTimeMillis();
    final long diff = now - lastDecayTime;

    // A zero timestamp means no decay has run yet, and a negative gap means the clock went back;
    // both restart the timer without touching the means.
    if (lastDecayTime == 0 || diff < 0) {
      lastDecayTime = now;
      dirty = true;
      return;
    }

    if (diff < DECAY_SKIP_MS) {
      return;
    }

    // Halving per DECAY_MS of elapsed time: 14 days gives 0.5 and 7 days about 0.707. Counts are
    // not decayed, so a key keeps passing the MIN_SAMPLES check.
    final float decayFactor = (float) Math.pow(0.5, (double) diff / DECAY_MS);
    for (AimStats stats : charStats.values()) {
      stats.meanX *= decayFactor;
      stats.meanY *= decayFactor;
    }

    lastDecayTime = now;
    dirty = true;
  }

  public final void recordTouch(char key, float x, float y, int times) {
    if (!isValidTouch(key, x, y)) {
      return;
    }

    // Lowercasing makes upper- and lower-case touches share one entry.
    final Character c = Character.toLowerCase(key);
    AimStats stats = charStats.get(c);
    if (stats == null) {
      stats = new AimStats();
      charStats.put(c, stats);
    }

    // Each repetition applies one averaging step, so times = 2 acts as two identical touches; the
    // count stops at 100,000 while the mean keeps updating.
    for (int i = 0; i < times; i++) {
      if (stats.count < 100_000) {
        stats.count++;
      }
      stats.meanX += LEARNING_RATE * (x - stats.meanX);
      stats.meanY += LEARNING_RATE * (y - stats.meanY);
    }
    dirty = true;
  }

  public final FloatPair getOffset(char key) {
    final Character c = Character.toLowerCase(key);
    final AimStats stats = charStats.get(c);

    // No correction until a key has 15 samples, or while both means are under 0.02; larger means
    // are clamped to ±0.30, so a meanX of 0.45 yields 0.30.
    if (stats == null) {
      return new FloatPair(0.0f, 0.0f);
    }
    if (stats.count < MIN_SAMPLES) {
      return new FloatPair(0.0f, 0.0f);
    }
    if (Math.abs(stats.meanX) < MIN_OFFSET && Math.abs(stats.meanY) < MIN_OFFSET) {
      return new FloatPair(0.0f, 0.0f);
    }

    final float x = AppUtils.clamp(stats.meanX, -MAX_OFFSET, MAX_OFFSET);
    final float y = AppUtils.clamp(stats.meanY, -MAX_OFFSET, MAX_OFFSET);
    return new FloatPair(x, y);
  }

  public final void save() throws JSONException {
    // Decaying first lets elapsed time alone make the model dirty and puts the new timestamp into
    // the written data.
    decay();

    if (!dirty) {
      return;
    }
    // Clearing the flag before writing makes the next save skip unless something changes again;
    // apply() writes asynchronously.
    dirty = false;

    final JSONObject aims = new JSONObject();
    for (Map.Entry<Character, AimStats> e : charStats.entrySet()) {
      final AimStats s = e.getValue();
      aims.put(String.valueOf(e.getKey()), new JSONArray()
          .put(s.meanX)
          .put(s.meanY)
          .put(s.count));
    }

    final JSONArray ms = new JSONArray();
    for (MistakeRecord m : (Iterable<MistakeRecord>) mistakes) {
      ms.put(new JSONArray()
          .put(m.x)
          .put(m.y)
          .put(String.valueOf(m.typed))
          .put(String.valueOf(m.intended)));
    }

    context.getSharedPreferences("adaptive_keys", Context.MODE_PRIVATE)
        .edit()
        .putString("model", new JSONObject()
            .put("aims", aims)
            .put("mistakes", ms)
            .put("at", lastDecayTime)
            .toString())
        .apply();
  }
}
