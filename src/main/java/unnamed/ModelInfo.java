package unnamed;

/**
 * One offline whisper model: id, display name, file name, exact size in bytes, SHA-256 (lowercase
 * hex), whether it knows languages other than English, and a note for the panel.
 */
public final class ModelInfo {
    public final String id;
    public final String name;
    public final String fileName;
    public final long size;
    public final String sha256;
    public final boolean multilingual;
    public final String note;

    public ModelInfo(String id, String name, String fileName, long size, String sha256, boolean multilingual, String note) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.size = size;
        this.sha256 = sha256;
        this.multilingual = multilingual;
        this.note = note;
    }
}
