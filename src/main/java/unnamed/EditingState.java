package unnamed;

/** The text of an edited field and its composing range, from start up to end. */
public final class EditingState {
    public final String text;
    public final int start;
    public final int end;

    public EditingState(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
