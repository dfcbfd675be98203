/*
 * Maps a MIME type string to a clipboard content format, failing with NoSuchFieldException for
 * anything it does not recognise.
 */
package unnamed;

public enum ClipboardContentFormat {
    PLAIN_TEXT;

    // PLAIN_TEXT is the only format and stands for "text/plain"
    public static ClipboardContentFormat fromMimeType(String mimeType) throws NoSuchFieldException {
        for (ClipboardContentFormat clipboardContentFormat : values()) {
            if ("text/plain".equals(mimeType)) {
                return clipboardContentFormat;
            }
        }
        // Any other type, including null, ends here.
        throw new NoSuchFieldException(HashHelper.concat("No such ClipboardContentFormat: ", mimeType));
    }
}
