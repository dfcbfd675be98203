package unnamed;

/** A laid-out row of KeyboardGridView: a section title (keys start..end empty) or a row of keys. */
public final class Row {
    public final float y;
    public final String title;
    public final int start;
    public final int end;

    public Row(float y, String title, int start, int end) {
        this.y = y;
        this.title = title;
        this.start = start;
        this.end = end;
    }
}
