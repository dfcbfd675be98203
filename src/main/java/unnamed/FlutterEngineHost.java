package unnamed;

import java.nio.ByteBuffer;

/**
 * Passes the messages on one channel to the channel's call handler (Flutter's
 * IncomingMethodCallHandler): decodes each call and hands the handler a RestorationHandler of kind
 * 0, which encodes the answer with the channel's codec and sends it back.
 */
public final class FlutterEngineHost {
    // The channel (EventSink) whose codec encodes the answers.
    public final EventSink messenger;
    public final Object handler;

    public FlutterEngineHost(EventSink messenger, Object handler) {
        this.messenger = messenger;
        this.handler = handler;
    }

    public final void onMessage(ByteBuffer message, ReplyCallback reply) {
        MethodCall call = messenger.codec.decodeMethodCall(message);
        try {
            ((CallHandler) handler).onCall(call, new RestorationHandler(0, this, reply));
        } catch (RuntimeException e) {
            // A handler that fails answers with an error instead of no answer.
            reply.reply(messenger.codec.encodeError("error", e.getMessage(), null));
        }
    }
}
