package unnamed;

/**
 * A named method channel on the engine's messenger (Flutter's MethodChannel). send calls a method
 * on the other side (the panel), whose answer goes to the callback when one is given;
 * setMessageHandler sets the CallHandler that answers the other side's calls.
 */
public final class EventSink {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public EventSink(BinaryMessenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public final void send(String method, Object arguments, ReplyCallback callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback);
    }

    public final void setMessageHandler(Object handler) {
        messenger.setMessageHandler(name, new FlutterEngineHost(this, handler));
    }
}
