package unnamed;

/** Maps a reply part (a JSONObject) to its "text"; the same as Transformer kinds 0 and 1. */
public final class PartTextMapper extends Transformer {
    public PartTextMapper(int kind) {
        super(kind);
    }
}
