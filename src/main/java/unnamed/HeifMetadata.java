package unnamed;

/** The size of a HEIF image as stored, and its displayed size and rotation. */
public final class HeifMetadata {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
}
