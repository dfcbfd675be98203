/*
 * Turns a value tree into bytes and back through DataOutputStream and DataInputStream. Each value
 * is one tag byte followed by its data, and writeValue and readValue recurse for collection and
 * map elements. Writes and reads follow the same order, so a decoded message rebuilds the encoded
 * value, except that short and byte values come back as Integer, other non-long numbers come back
 * as Double, and collections come back as ArrayList.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channels' value codec (Flutter's StandardMessageCodec role). A value is written as a tag
 * byte and its data: null, booleans, ints, longs, other numbers as doubles, strings, byte arrays,
 * collections (read back as lists) and maps (read back in their order). Anything else is refused.
 */
public final class StandardMessageCodec implements MessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public final ByteBuffer encodeMessage(Object message) {
        // A null message gives a null buffer, not a buffer holding tag 0, and decodeMessage maps
        // null back to null; tag 0 appears only for null elements inside a value.
        if (message == null) {
            return null;
        }
        // Everything is written to a byte array in memory, so the IOException is only there to
        // satisfy the stream API and is rethrown unchecked.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeValue(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public final Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Copies from the buffer's position to its limit, which advances the caller's buffer to
        // its limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return readValue(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            // Truncated input ends in an EOFException from readFully or a read call, and that
            // surfaces here as "Message corrupted".
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    public static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte(1);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(2);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(3);
            out.writeLong((Long) value);
        } else if (value instanceof Number) {
            out.writeByte(4);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            out.writeByte(5);
            // The text is encoded as UTF-8 with a byte-count prefix, so "hé" is written as tag 5,
            // then the int 3, then three bytes. An empty string is written as tag 5 followed by a
            // length of 0.
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.writeByte(6);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof Collection) {
            out.writeByte(7);
            out.writeInt(((Collection) value).size());
            for (Object item : (Collection) value) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(8);
            out.writeInt(((Map) value).size());
            // Each entry is written as its key followed by its value; readValue reads them back in
            // that order.
            for (Map.Entry entry : (Iterable<Map.Entry>) ((Map) value).entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // Objects of any other type stop the whole encoding, and encodeMessage lets the
            // exception propagate.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    public static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        // The length is a big-endian 4-byte int; for example, the bytes {1, 2} are written as 00
        // 00 00 02 01 02.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public static Object readValue(DataInputStream in) throws IOException {
        // readByte is signed, so a tag byte of 128 or above arrives as a negative number and falls
        // through to default.
        int tag = in.readByte();
        switch (tag) {
            case 0:
                return null;
            case 1:
                return in.readBoolean();
            case 2:
                return in.readInt();
            case 3:
                return in.readLong();
            case 4:
                return in.readDouble();
            case 5:
                return new String(readBytes(in), StandardCharsets.UTF_8);
            case 6:
                return readBytes(in);
            case 7: {
                int size = in.readInt();
                ArrayList list = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case 8: {
                int size = in.readInt();
                LinkedHashMap map = new LinkedHashMap();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the key is read before its value,
                    // which matches the order writeEntries uses in writeValue; the LinkedHashMap
                    // keeps the encoded order.
                    map.put(readValue(in), readValue(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
