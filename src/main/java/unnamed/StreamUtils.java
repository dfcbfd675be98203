package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads a stream to its end, as KeyboardUtils.readBytes does. */
public abstract class StreamUtils {
    public static byte[] readBytes(InputStream stream) throws IOException {
        return KeyboardUtils.readBytes(stream);
    }
}
