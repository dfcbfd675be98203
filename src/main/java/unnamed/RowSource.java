package unnamed;

/** Where the emoji grid sends a tapped emoji (kind 1): on to the emoji panel's host. */
public final class RowSource implements Mapper {
    public final int kind;
    public final EmojiPanel panel;

    public RowSource(int kind, EmojiPanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object map(Object emoji) {
        return panel.host.map(emoji);
    }
}
