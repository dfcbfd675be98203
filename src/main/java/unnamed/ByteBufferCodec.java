/*
 * Converts message objects to and from ByteBuffer form, both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
