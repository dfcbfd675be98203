package unnamed;

/** A copied text and the wall-clock time it was copied, as kept in "clip_history". */
public final class ClipEntry {
    public final String text;
    public final long timestamp;

    public ClipEntry(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }
}
