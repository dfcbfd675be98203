package io.flutter.embedding.engine.systemchannels;

/**
 * Stand-in for the Flutter engine's platform-views channel. channel is the method channel (an
 * EventSink) once one is attached, else null.
 */
public class PlatformViewsChannel {
    public Object channel;
}
