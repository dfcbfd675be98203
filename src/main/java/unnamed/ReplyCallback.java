package unnamed;

import java.nio.ByteBuffer;

/** Receives the encoded answer to one channel message (Flutter's BinaryReply); null is no answer. */
public interface ReplyCallback {
    void reply(ByteBuffer reply);
}
