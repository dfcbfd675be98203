package unnamed;

/**
 * A tap that hit one letter but was meant for another, at (x, y) relative to the view width and
 * the key area. TypingProfile.kt reads typed and intended as pressed and meant.
 */
public final class MistakeRecord {
    public final float x;
    public final float y;
    public final char typed;
    public final char intended;

    public MistakeRecord(float x, float y, char typed, char intended) {
        this.x = x;
        this.y = y;
        this.typed = typed;
        this.intended = intended;
    }

    public final char getPressed() { return typed; }

    public final char getMeant() { return intended; }
}
