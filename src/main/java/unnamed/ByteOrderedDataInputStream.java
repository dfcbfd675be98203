/*
 * Reads primitive values from a wrapped stream in a chosen byte order while counting the bytes
 * consumed. Every read and skip goes through one internal DataInputStream and adds its byte count
 * to mPosition, so callers can learn the offset reached. mByteOrder, big-endian at construction,
 * decides how the multi-byte integer readers put bytes together, and the float and double readers
 * reuse those readers. mLength carries the total size when the source is a byte array or another
 * instance of this class, and -1 otherwise. Mark, reset, skipBytes and readLine are not supported,
 * so skipFully is the way to move forward.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ByteOrderedDataInputStream extends InputStream implements DataInput {
    private static final String TAG = "ExifInterface";
    /**
     * Scratch space for skipFully. It is allocated at 8192 bytes on first need and kept for later
     * skips, and its contents are thrown away.
     */
    public byte[] mSkipBuffer;
    public final DataInputStream mDataInputStream;
    /**
     * Bytes consumed through this object since construction. It starts at 0 however far the source
     * had already been read.
     */
    public int mPosition;
    /**
     * Used by readShort, readUnsignedShort, readInt and readLong, and through them by readFloat
     * and readDouble. Single-byte reads, readChar and readUTF ignore it.
     */
    public ByteOrder mByteOrder;
    /**
     * Total length of the source when known, else -1.
     */
    public int mLength;

    public ByteOrderedDataInputStream(InputStream in, int flags) {
        this.mDataInputStream = new DataInputStream(in);
        this.mDataInputStream.mark(0);
        this.mPosition = 0;
        this.mByteOrder = ByteOrder.BIG_ENDIAN;
        // Wrapping another instance takes over its known length; any other stream starts as
        // unknown (-1).
        this.mLength = in instanceof ByteOrderedDataInputStream ? ((ByteOrderedDataInputStream) in).mLength : -1;
    }

    public ByteOrderedDataInputStream(InputStream in) {
        this(in, 0);
    }

    public ByteOrderedDataInputStream(byte[] bytes) {
        this(new ByteArrayInputStream(bytes), 0);
        // A byte array's length is known up front, so it replaces the -1 set by the delegated
        // constructor.
        this.mLength = bytes.length;
    }

    /**
     * Skips exactly offset bytes or throws EOFException. InputStream.skip may skip fewer bytes or
     * none, so any round that skips nothing falls back to reading up to 8192 bytes into the
     * scratch buffer and discarding them. For example, 10000 bytes on a stream whose skip returns
     * 0 become reads of 8192 and then 1808. mPosition is advanced once, by the total, at the end,
     * so a thrown EOF leaves it unchanged. Zero or a negative offset does nothing.
     */
    public final void skipFully(int offset) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < offset) {
            int skipped = (int) this.mDataInputStream.skip(offset - totalSkipped);
            // A count of zero or less from skip does not prove end of stream, so a real read
            // settles it.
            if (skipped <= 0) {
                if (this.mSkipBuffer == null) {
                    this.mSkipBuffer = new byte[8192];
                }
                int bytesToSkip = Math.min(8192, offset - totalSkipped);
                skipped = this.mDataInputStream.read(this.mSkipBuffer, 0, bytesToSkip);
                // Only -1 from read means the end; a short read just adds what it got and the loop
                // goes on.
                if (skipped == -1) {
                    throw new EOFException("Reached EOF while skipping " + offset + " bytes.");
                }
            }
            totalSkipped += skipped;
        }
        this.mPosition += totalSkipped;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return this.mDataInputStream.available();
    }

    @Override // java.io.InputStream
    public final void mark(int readlimit) {
        // Callers cannot rewind, since position is tracked only forward through mPosition.
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.read();
    }

    @Override // java.io.DataInput
    public final boolean readBoolean() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.readBoolean();
    }

    @Override // java.io.DataInput
    public final byte readByte() throws IOException {
        this.mPosition++;
        // The byte comes from read() so end of stream is checked here: a negative value means no
        // byte was there.
        int ch = this.mDataInputStream.read();
        if (ch >= 0) {
            return (byte) ch;
        }
        throw new EOFException();
    }

    @Override // java.io.DataInput
    public final char readChar() throws IOException {
        this.mPosition += 2;
        return this.mDataInputStream.readChar();
    }

    @Override // java.io.DataInput
    public final double readDouble() throws IOException {
        // The 8 bytes come through readLong, so byte order and position counting apply to the bit
        // pattern before conversion; readFloat does the same with readInt.
        return Double.longBitsToDouble(readLong());
    }

    @Override // java.io.DataInput
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] bytes) throws IOException {
        // readFully either fills the whole array or throws, so the full length is counted.
        this.mPosition += bytes.length;
        this.mDataInputStream.readFully(bytes);
    }

    @Override // java.io.DataInput
    public final int readInt() throws IOException {
        this.mPosition += 4;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        int ch3 = this.mDataInputStream.read();
        int ch4 = this.mDataInputStream.read();
        // OR-ing the four values gives a negative result only if at least one read returned -1.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.mByteOrder;
        // Bytes 01 02 03 04 give 0x04030201 in little-endian and 0x01020304 in big-endian.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + ch1;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
        }
        // Reached only when mByteOrder is neither constant, for example null. The order is handed
        // to ErrorReporter and 0 is returned.
        ErrorReporter.report(this.mByteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override // java.io.DataInput
    public final String readLine() {
        // Logs and returns null without reading, so no bytes are consumed and mPosition stays the
        // same.
        Log.d(TAG, "Currently unsupported");
        return null;
    }

    @Override // java.io.DataInput
    public final long readLong() throws IOException {
        this.mPosition += 8;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        int ch3 = this.mDataInputStream.read();
        int ch4 = this.mDataInputStream.read();
        int ch5 = this.mDataInputStream.read();
        int ch6 = this.mDataInputStream.read();
        int ch7 = this.mDataInputStream.read();
        int ch8 = this.mDataInputStream.read();
        if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.mByteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Each byte is widened to long before shifting, because an int shift uses only the low
            // 5 bits of its count and would wrap shifts of 32 and more.
            return ((long) ch8 << 56) + ((long) ch7 << 48) + ((long) ch6 << 40) + ((long) ch5 << 32)
                    + ((long) ch4 << 24) + ((long) ch3 << 16) + ((long) ch2 << 8) + ch1;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return ((long) ch1 << 56) + ((long) ch2 << 48) + ((long) ch3 << 40) + ((long) ch4 << 32)
                    + ((long) ch5 << 24) + ((long) ch6 << 16) + ((long) ch7 << 8) + ch8;
        }
        ErrorReporter.report(this.mByteOrder, "Invalid byte order: ");
        return 0L;
    }

    @Override // java.io.DataInput
    public final short readShort() throws IOException {
        this.mPosition += 2;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.mByteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // The sum is cast to short, so the high bit becomes the sign. Big-endian bytes FF FE
            // give 0xFFFE, which is -2.
            return (short) ((ch2 << 8) + ch1);
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((ch1 << 8) + ch2);
        }
        ErrorReporter.report(this.mByteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override // java.io.DataInput
    public final String readUTF() throws IOException {
        this.mPosition += 2;
        String text = this.mDataInputStream.readUTF();
        // The body follows the 2-byte length: writing the text again gives its modified UTF-8 size.
        DataOutputStream encoded = new DataOutputStream(new ByteArrayOutputStream());
        encoded.writeUTF(text);
        // encoded.size() includes its own 2-byte prefix, so subtracting 2 leaves just the body.
        // For example, "abc" writes 5 bytes and adds 3.
        this.mPosition += encoded.size() - 2;
        return text;
    }

    @Override // java.io.DataInput
    public final int readUnsignedByte() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.readUnsignedByte();
    }

    @Override // java.io.DataInput
    public final int readUnsignedShort() throws IOException {
        this.mPosition += 2;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.mByteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // There is no cast, so the result stays in 0..65535. Bytes 12 34 give 0x3412 = 13330
            // in little-endian and 0x1234 = 4660 in big-endian.
            return (ch2 << 8) + ch1;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (ch1 << 8) + ch2;
        }
        ErrorReporter.report(this.mByteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override // java.io.InputStream
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override // java.io.DataInput
    public final int skipBytes(int toSkip) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] bytes, int offset, int length) throws IOException {
        this.mPosition += length;
        this.mDataInputStream.readFully(bytes, offset, length);
    }

    @Override // java.io.InputStream
    public final int read(byte[] b, int off, int len) throws IOException {
        // Unlike readFully, this may return fewer than len bytes, so only the count actually
        // returned is added.
        int bytesRead = this.mDataInputStream.read(b, off, len);
        // -1 at the end of the stream moves nothing.
        this.mPosition += Math.max(bytesRead, 0);
        return bytesRead;
    }
}
