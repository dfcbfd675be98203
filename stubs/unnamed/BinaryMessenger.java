package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the panel engine's binary messenger (Flutter's DartExecutor), which in the real app
 * carries messages between Java and the Dart settings panel. Here the panel's side is a second
 * messenger, peer: a message sent on one side goes, by channel name and on the calling thread, to
 * the handler that the other side set for that channel. Whatever plays the panel talks to the app
 * through peer, with the same channel classes (EventSink) that the app uses.
 */
public final class BinaryMessenger implements ReplyCallback {
    public final HashMap<String, FlutterEngineHost> handlers = new HashMap<>();
    public final BinaryMessenger peer;

    public BinaryMessenger() {
        this.peer = new BinaryMessenger(this);
    }

    private BinaryMessenger(BinaryMessenger peer) {
        this.peer = peer;
    }

    public final void send(String channel, ByteBuffer message, ReplyCallback callback) {
        FlutterEngineHost handler = peer.handlers.get(channel);
        // Without a handler on the other side the message is dropped and the answer is null.
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(message, callback != null ? callback : this);
    }

    public final void setMessageHandler(String channel, FlutterEngineHost handler) {
        handlers.put(channel, handler);
    }

    /** The answers to messages sent without a callback end here, unread. */
    @Override
    public final void reply(ByteBuffer reply) {
    }
}
