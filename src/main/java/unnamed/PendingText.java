package unnamed;

/** AI text being typed out chunk by chunk; index is how much of it is already committed. */
public final class PendingText {
    public final String text;
    public int index;

    public PendingText(String text) {
        this.text = text;
    }
}
