package unnamed;

/**
 * A letter's learned aim: the running mean offset of taps from the key centre, in key units, and
 * the number of taps. TypingProfile.kt reads the same values as dx, dy and samples.
 */
public final class AimStats {
    public float meanX;
    public float meanY;
    public int count;

    public AimStats() {
    }

    public AimStats(float meanX, float meanY, int count) {
        this.meanX = meanX;
        this.meanY = meanY;
        this.count = count;
    }

    public final float getDx() { return meanX; }

    public final void setDx(float dx) { meanX = dx; }

    public final float getDy() { return meanY; }

    public final void setDy(float dy) { meanY = dy; }

    public final int getSamples() { return count; }

    public final void setSamples(int samples) { count = samples; }
}
