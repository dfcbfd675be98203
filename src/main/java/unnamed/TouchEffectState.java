package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the touch feedback state for one effect. The effect name decides how isActive and
 * recordTouch behave, and names not handled below get the timestamp rule at the end of isActive.
 */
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
  public long lastHeatUpdate;

  public TouchEffectState(String effect, String colorName, float intensity, String blendMode, float scale) {
    this.effect = effect;
    this.colorName = colorName;
    this.intensity = intensity;
    this.blendMode = blendMode;
    this.scale = scale;
    // The fade window grows with scale. For example, scale 1.5 gives 1800 ms, and the cast drops
    // any fraction.
    this.decayMillis = (long)(1200f * scale);
    this.rippleLifetime = 1.6f * scale;
    this.timestamps = new HashMap<>();
    this.ripples = new MistakeDeque();
    this.heatLevels = new HashMap<>();
  }

  /**
   * Reports whether the effect still needs frames at time now. starlight, breathe and rainbow are
   * always active, whatever the touch history.
   */
  public final boolean isActive(long now) {
    String strVal0 = this.effect;
    int flagByte1 = strVal0.hashCode();
    long windowMillis2 = this.decayMillis;
    HashMap<String, Long> timestamps3 = this.timestamps;
    // A name whose hash matches but whose equals check fails breaks out to the generic timestamp
    // check below.
    switch (flagByte1) {
      case -2136059388:
        if (!strVal0.equals("starlight")) break;
        return true;
      case 141050885:
        if (strVal0.equals("breathe")) return true;
        break;
      case 973576630:
        if (!strVal0.equals("rainbow")) break;
        return true;
      case 795791724:
        if (!strVal0.equals("heatmap")) break;
        // A heat level that has not yet decayed under 0.02 by now keeps heatmap active. Only
        // once every level has faded does it fall back to touch timestamps.
        if (this.heatLevels.isEmpty() || Collections.max(this.heatLevels.values())
            * Math.exp((double)(this.lastHeatUpdate - now) / 30000.0) < 0.02f) {
          Collection<Long> values84 = timestamps3.values();
          if (values84.isEmpty()) {
            return false;
          }
          // Exits with true as soon as one touch is younger than decayMillis, and with false once
          // every timestamp has been seen.
          Iterator<Long> iterator28 = values84.iterator();
          Long lastTs37;
          do {
            if (!iterator28.hasNext()) {
              return false;
            }
            lastTs37 = iterator28.next();
          } while (now - lastTs37 >= windowMillis2);
        }
        return true;
      case -930826704: {
        if (!strVal0.equals("ripple")) break;
        MistakeDeque ripples4 = this.ripples;
        if (!ripples4.isEmpty()) {
          Iterator iterator29 = ripples4.iterator();
          while (iterator29.hasNext()) {
            IconEntry el21 = (IconEntry)iterator29.next();
            long startTs38 = ((Number) el21.third).longValue();
            // a ring stays active for rippleLifetime seconds
            boolean activeHit83 = (now - startTs38) < (rippleLifetime * 1000f);
            if (activeHit83) return true;
          }
        }
        // fall back to the touch timestamps
        Collection<Long> values85 = timestamps3.values();
        if (values85.isEmpty()) {
          return false;
        }
        Iterator<Long> it6 = values85.iterator();
        while (it6.hasNext()) {
          Long nextTs39 = it6.next();
          boolean cond8 = (now - nextTs39) < windowMillis2;
          if (cond8) return true;
        }
        return false;
      }
      default:
        break;
    }
    // Active if any place was touched less than decayMillis ago. An empty map gives false.
    Collection<Long> values86 = timestamps3.values();
    if (!values86.isEmpty()) {
      Iterator<Long> iterator28 = values86.iterator();
      while (iterator28.hasNext()) {
        Long lastTs37 = iterator28.next();
        boolean activeHit83 = (now - lastTs37) < windowMillis2;
        if (activeHit83) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Records a touch at place and time now. The timestamp is stored for every effect before any
   * effect-specific handling.
   */
  public final void recordTouch(String place, float ox, float oy, long now) {
    this.timestamps.put(place, now);

    String strVal0 = this.effect;
    if (strVal0.equals("ripple")) {
      IconEntry entry9 = new IconEntry(ox, oy, now);
      // keep at most 12 rings
      MistakeDeque ripples10 = this.ripples;
      ripples10.addLast(entry9);
      // The oldest rings are dropped first, so the deque keeps the 12 most recent touches.
      while (ripples10.size > 12) {
        ripples10.removeFirst();
      }
    }

    if (!strVal0.equals("heatmap")) {
      return;
    }

    long lastHeat = this.lastHeatUpdate;
    HashMap<String,Float> heatLevels11 = this.heatLevels;
    final Iterator iterator34;
     // A lastHeatUpdate of 0 means no earlier heatmap touch, so the first touch applies no decay.
     if (lastHeat != 0L) {
       // Heat decays by exp(-dt / 30 s). For example, 30 s since the last touch gives a factor of
       // about 0.37, so a level of 1.0 becomes about 0.37.
       double dtSeconds = (double)(now - lastHeat) / (double)30000.0;
       float decayFactor = (float)Math.exp(-dtSeconds);
       iterator34 = heatLevels11.entrySet().iterator();
       while (iterator34.hasNext()) {
         Object next12 = iterator34.next();
         next12.getClass();
         Map.Entry entry13 = (Map.Entry) next12;
         float curVal = ((Number)entry13.getValue()).floatValue();
         entry13.setValue(Float.valueOf(curVal * decayFactor));
         float newVal = ((Number)entry13.getValue()).floatValue();
         // Levels under 0.02 are dropped, as isActive counts them as faded.
         boolean prune14 = (newVal) < (0.02f);
         if (prune14) {
          // iterator.remove() is safe during iteration
          iterator34.remove();
         }
       }
     }
    // This is set before the new touch is added, so the next decay is measured from this touch.
    this.lastHeatUpdate = now;
    Float current = heatLevels11.get(place);
    float curVal15 = (current != null) ? current.floatValue() : 0.0f;
    // Each touch adds 1.0 to its place. A place seen for the first time starts at 1.0.
    heatLevels11.put(place, Float.valueOf(curVal15 + 1.0f));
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
