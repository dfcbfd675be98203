/*
 * Adds absolute seeking to a byte-ordered data stream: the start is marked with an unlimited read
 * limit, and backward seeks reset to it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedDataInputStream {
    public SeekableByteOrderedDataInputStream(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            Assertions.require("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        this.mDataInputStream.mark(Integer.MAX_VALUE);
    }

    /**
     * The target is absolute: from position 10, seek(15) skips 5, while seek(4) resets to the
     * start and skips 4.
     */
    public final void seek(long bytesToSkip) throws IOException {
        int i = this.mPosition;
        if (((long) i) > bytesToSkip) {
            this.mPosition = 0;
            this.mDataInputStream.reset();
        } else {
            bytesToSkip -= (long) i;
        }
        skipFully((int) bytesToSkip);
    }

    public SeekableByteOrderedDataInputStream(byte[] bytes) {
        super(bytes);
        this.mDataInputStream.mark(Integer.MAX_VALUE);
    }
}
