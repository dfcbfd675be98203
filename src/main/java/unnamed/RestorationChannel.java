/*
 * Opens a message channel on a fixed name using the standard message codec and installs a
 * KeyActions handler built around this object. data, restored and pending start out null or false,
 * and the constructor leaves handler unset.
 */
package unnamed;

import java.util.HashMap;

public final class RestorationChannel {
    public RestorationHandler handler;
    public byte[] data;
    public boolean restored;
    public boolean pending;

    public final EventSink channel;
    public final boolean enabled;

    /**
     * Packs the bytes into a map under data, with enabled always set to true.
     */
    public static HashMap encodeState(byte[] data) {
        HashMap map = new HashMap<>();
        map.put("enabled", Boolean.TRUE);
        map.put("data", data);
        return map;
    }

    public RestorationChannel(BinaryMessenger messenger, boolean enabled) {
        EventSink sink = new EventSink(
                messenger,
                "flutter/restoration",
                StandardMessageCodec.INSTANCE);
        this.restored = false;
        this.pending = false;
        KeyActions messageHandler = new KeyActions(21, this);
        this.channel = sink;
        this.enabled = enabled;
        this.channel.setMessageHandler(messageHandler);
    }
}
