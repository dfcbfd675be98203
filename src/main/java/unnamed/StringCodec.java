/*
 * Converts strings to and from UTF-8 bytes held in ByteBuffers, through a shared instance built in
 * the static block. A null string or buffer maps to null in both directions, and a message that is
 * not a String fails the cast in encodeMessage.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class StringCodec implements MessageCodec {
    public static final Charset utf8 = Charset.forName("UTF8");
    public static final StringCodec instance;

    public static String decodeString(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        } else {
            // remaining() counts the bytes from position to limit, and exactly that many are
            // decoded.
            int length = byteBuffer.remaining();
            int offset;
            Object bytes;
            if (byteBuffer.hasArray()) {
                bytes = byteBuffer.array();
                offset = byteBuffer.arrayOffset() ;
            } else {
                // A buffer without an accessible backing array, such as a direct buffer, is copied
                // out, which moves its position to its limit.
                bytes = new byte[length];
                byteBuffer.get((byte[])bytes);
                offset = 0 ;
            }

            return new String((byte[])bytes, offset, length, utf8);
        }
    }

    public static ByteBuffer encodeString(String text) {
        if (text == null) {
            return null;
        } else {
            // The direct buffer is sized by encoded bytes, not characters: "é" is one char but two
            // UTF-8 bytes.
            byte[] bytes = text.getBytes(utf8);
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes);
            return buffer;
        }
    }

    public StringCodec() {
    }

    @Override
    public final ByteBuffer encodeMessage(Object message) {
        return encodeString((String)message);
    }

    @Override
    public final Object decodeMessage(ByteBuffer in) {
        return decodeString(in);
    }

    static {
        StringCodec codec = new StringCodec();
        instance = codec;
    }
}
