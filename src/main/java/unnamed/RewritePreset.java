package unnamed;

/** A rewrite chip: its id, the label shown and the instruction sent to the AI. */
public final class RewritePreset {
    public final String id;
    public final String label;
    public final String instruction;

    public RewritePreset(String id, String label, String instruction) {
        this.id = id;
        this.label = label;
        this.instruction = instruction;
    }
}
