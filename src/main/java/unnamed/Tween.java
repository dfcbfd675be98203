/*
 * An immutable holder for two lists and five float parameters, stored as given without checks.
 */
package unnamed;

import java.util.List;

public final class Tween {
    public final float amplitude;
    public final float duration;
    public final float easing;
    public final float offset;
    public final List positions;
    public final float startTime;
    public final List values;

    public Tween(List positions, List values, float startTime, float duration, float easing, float amplitude, float offset) {
        this.positions = positions;
        this.values = values;
        this.startTime = startTime;
        this.duration = duration;
        this.easing = easing;
        this.amplitude = amplitude;
        this.offset = offset;
    }

    public Tween(List positions, List values, float startTime, int i) {
        // Bit 16 of i picks the duration: i = 16 gives 24.0 and i = 0 gives 256.0. Easing,
        // amplitude and offset are all 0.
        this(positions, values, startTime, (i & 16) != 0 ? 24.0f : 256.0f, 0.0f, 0.0f, 0.0f);
    }
}
