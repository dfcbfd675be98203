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

    public Tween(List list, List list2, float f, float f2, float f3, float f4, float f5) {
        this.positions = list;
        this.values = list2;
        this.startTime = f;
        this.duration = f2;
        this.easing = f3;
        this.amplitude = f4;
        this.offset = f5;
    }

    public Tween(List list, List list2, float f, int i) {
        // Bit 16 of the flags picks the fourth float, 24 when set and 256 otherwise. The last
        // three floats are zero and other bits are ignored.
        this(list, list2, f, (i & 16) != 0 ? 24.0f : 256.0f, 0.0f, 0.0f, 0.0f);
    }
}
