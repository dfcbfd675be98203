/*
 * Holds shared constants only: a segment size of 32 cells, a spin limit, Symbol markers that are
 * compared by identity for cell and close-handler states, and one placeholder segment.
 */
package unnamed;

/** Sizes and cell states of channel segments, and the states of a channel's close handler slot. */
public abstract class SegmentConstants {
    public static final int SEGMENT_SIZE = 32;
    public static final int MAX_SPIN_CYCLES = 10000;
    public static final Symbol IN_BUFFER = new Symbol("IN_BUFFER", 3);
    public static final Symbol RESUMING_BY_RCV = new Symbol("RESUMING_BY_RCV", 3);
    public static final Symbol POISONED = new Symbol("POISONED", 3);
    public static final Symbol DONE_RCV = new Symbol("DONE_RCV", 3);
    public static final Symbol INTERRUPTED_SEND = new Symbol("INTERRUPTED_SEND", 3);
    public static final Symbol INTERRUPTED_RCV = new Symbol("INTERRUPTED_RCV", 3);
    public static final Symbol BROKEN = new Symbol("BROKEN", 3);
    public static final Symbol INVOKING = new Symbol("INVOKING", 3);
    public static final Symbol INVOKED = new Symbol("INVOKED", 3);
    /**
     * Created once when the class loads, with id -1 and null arguments, so every use of
     * defaultSegment shares this single instance.
     */
    public static final ChannelSegment defaultSegment = new ChannelSegment(-1L, null, null, 0);
}
