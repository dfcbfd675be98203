package unnamed;

/** Mixes two colours, as KeyboardUtils.blendColors does. */
public abstract class ColorUtil {
    public static int blend(int from, int to, float ratio) {
        return KeyboardUtils.blendColors(from, to, ratio);
    }
}
