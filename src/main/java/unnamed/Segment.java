package unnamed;

/** A segment of cells in a linked list of segments, numbered by id. */
public abstract class Segment {
    public final long id;
    public Segment prev;
    public Segment next;
    public int pointers;

    public Segment(long id, ChannelSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
        if (prev != null) {
            prev.next = this;
        }
    }

    public abstract int getSize();

    public abstract void onCancellation(int index, CancelHandler context);

    /** Unlinks this segment from its neighbours. */
    public final void remove() {
        Segment prev = this.prev;
        Segment next = this.next;
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        this.prev = null;
        this.next = null;
    }
}
