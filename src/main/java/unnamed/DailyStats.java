/*
 * Plain data holder with a no-argument constructor and one that sets all six counts in field
 * order.
 */
package unnamed;

/** One day's typing statistics, stored by KeyboardUtils in "typing_stats". */
public final class DailyStats {
    public int chars;
    public int words;
    public long activeMillis;
    public int slips;
    public int corrections;
    public int swipes;

    /**
     * The no-argument constructor starts every count at zero.
     */
    public DailyStats() {
    }

    public DailyStats(int chars, int words, long activeMillis, int slips, int corrections, int swipes) {
        this.chars = chars;
        this.words = words;
        this.activeMillis = activeMillis;
        this.slips = slips;
        this.corrections = corrections;
        this.swipes = swipes;
    }
}
