/*
 * Tracks touches per string place and reports whether the chosen effect still has something live
 * at a given time. recordTouch updates the shared state: the last-touch timestamps for every
 * effect, a capped queue of rings for ripple, and decaying heat levels for heatmap. isActive reads
 * that same state against now. Both methods take now in milliseconds, and both the decay window
 * and the ripple lifetime scale with scale.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TouchEffectState {
  public final String effect;
  public final String colorName;
  public final float intensity;
  public final String blendMode;
  public final float scale;
  public final long decayMillis;   // idle before effects fade (ms)
  public final float rippleLifetime;
  // place -> last touch timestamp
  public final HashMap<String,Long> timestamps;
  // expanding rings for 'ripple' mode
  public final MistakeDeque ripples;
  // decaying touch counts per place
  public final HashMap<String,Float> heatLevels;
  /**
   * Zero until the first heatmap touch; recordTouch skips decay while it is zero, and isActive
   * measures heat decay from it.
   */
  public long lastHeatUpdate;

  public TouchEffectState(String effect, String colorName, float intensity, String blendMode, float scale) {
    this.effect = effect;
    this.colorName = colorName;
    this.intensity = intensity;
    this.blendMode = blendMode;
    this.scale = scale;
    // Example: scale 1.0 gives a 1200 ms window and a 1.6 s ripple lifetime; scale 0.5 gives 600
    // ms and 0.8 s.
    this.decayMillis = (long)(1200f * scale);
    this.rippleLifetime = 1.6f * scale;
    this.timestamps = new HashMap<>();
    this.ripples = new MistakeDeque();
    this.heatLevels = new HashMap<>();
  }

  /**
   * Starlight, breathe and rainbow are always active. Heatmap and ripple first check their own
   * state and then fall back to touch timestamps. Any other effect, or a hash match whose equals
   * check fails, uses the timestamp test alone.
   */
  public final boolean isActive(long now) {
    String effectName = this.effect;
    int hash = effectName.hashCode();
    long windowMillis = this.decayMillis;
    HashMap<String, Long> touchTimes = this.timestamps;
    switch (hash) {
      case -2136059388:
        if (!effectName.equals("starlight")) break;
        return true;
      case 141050885:
        if (effectName.equals("breathe")) return true;
        break;
      case 973576630:
        if (!effectName.equals("rainbow")) break;
        return true;
      case 795791724:
        if (!effectName.equals("heatmap")) break;
        // A heat level that has not yet decayed under 0.02 by now keeps heatmap active. Only
        // once every level has faded does it fall back to touch timestamps.
        if (this.heatLevels.isEmpty() || Collections.max(this.heatLevels.values())
            * Math.exp((double)(this.lastHeatUpdate - now) / 30000.0) < 0.02f) {
          Collection<Long> values = touchTimes.values();
          if (values.isEmpty()) {
            return false;
          }
          Iterator<Long> iterator = values.iterator();
          Long lastTs;
          do {
            if (!iterator.hasNext()) {
              return false;
            }
            lastTs = iterator.next();
          } while (now - lastTs >= windowMillis);
        }
        return true;
      case -930826704: {
        if (!effectName.equals("ripple")) break;
        MistakeDeque rings = this.ripples;
        if (!rings.isEmpty()) {
          Iterator iterator = rings.iterator();
          while (iterator.hasNext()) {
            IconEntry ring = (IconEntry)iterator.next();
            long startTs = ((Number) ring.third).longValue();
            // a ring stays active for rippleLifetime seconds
            boolean active = (now - startTs) < (rippleLifetime * 1000f);
            if (active) return true;
          }
        }
        // fall back to the touch timestamps
        Collection<Long> values = touchTimes.values();
        if (values.isEmpty()) {
          return false;
        }
        Iterator<Long> it = values.iterator();
        while (it.hasNext()) {
          Long nextTs = it.next();
          boolean recent = (now - nextTs) < windowMillis;
          if (recent) return true;
        }
        return false;
      }
      default:
        break;
    }
    // Active while any place was touched less than decayMillis ago; with no touches this test
    // never passes.
    Collection<Long> values = touchTimes.values();
    if (!values.isEmpty()) {
      Iterator<Long> iterator = values.iterator();
      while (iterator.hasNext()) {
        Long lastTs = iterator.next();
        boolean active = (now - lastTs) < windowMillis;
        if (active) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Every effect records the place's timestamp; ripple also queues a ring at (ox, oy), and heatmap
   * decays all levels up to now before adding 1 to this place.
   */
  public final void recordTouch(String place, float ox, float oy, long now) {
    this.timestamps.put(place, now);

    String effectName = this.effect;
    if (effectName.equals("ripple")) {
      IconEntry ring = new IconEntry(ox, oy, now);
      // keep at most 12 rings
      MistakeDeque rings = this.ripples;
      rings.addLast(ring);
      // The oldest rings go first, so the 13th touch drops the ring from the first.
      while (rings.size > 12) {
        rings.removeFirst();
      }
    }

    if (!effectName.equals("heatmap")) {
      return;
    }

    long lastHeat = this.lastHeatUpdate;
    HashMap<String,Float> levels = this.heatLevels;
    final Iterator iterator;
     if (lastHeat != 0L) {
       // Example: levels 1.0 and 0.01, 30 s later, become about 0.37 and 0.0037, and the second is
       // removed.
       double dtSeconds = (double)(now - lastHeat) / (double)30000.0;
       float decayFactor = (float)Math.exp(-dtSeconds);
       iterator = levels.entrySet().iterator();
       while (iterator.hasNext()) {
         Object next = iterator.next();
         next.getClass();
         Map.Entry entry = (Map.Entry) next;
         float curVal = ((Number)entry.getValue()).floatValue();
         entry.setValue(Float.valueOf(curVal * decayFactor));
         float newVal = ((Number)entry.getValue()).floatValue();
         // Levels under 0.02 are dropped, as isActive counts them as faded.
         boolean prune = (newVal) < (0.02f);
         if (prune) {
          // iterator.remove() is safe during iteration
          iterator.remove();
         }
       }
     }
    // The stamp is updated before adding, so the new +1 starts decaying from now: a place at level
    // 1.0 that is touched again after 30 s ends at about 1.37.
    this.lastHeatUpdate = now;
    Float current = levels.get(place);
    float level = (current != null) ? current.floatValue() : 0.0f;
    levels.put(place, Float.valueOf(level + 1.0f));
  }

  public static final Map PRESETS;

  static {
    Pair[] themes = new Pair[]{
       new Pair("ghost", Integer.valueOf(-11404037))
      ,new Pair("ice", Integer.valueOf(-8398593))
      ,new Pair("phosphor", Integer.valueOf(-12976248))
      ,new Pair("warm", Integer.valueOf(-30147))
      ,new Pair("violet", Integer.valueOf(-4948737))
      ,new Pair("rose", Integer.valueOf(-41846))
      ,new Pair("white", Integer.valueOf(-1))
    };
    PRESETS = MapUtils.mapOf(themes);
  }
}
