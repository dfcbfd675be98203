package unnamed;

import java.util.HashMap;

/** The results a plugin waits for from started activities, by request code. */
public final class PendingRequest {
    public final HashMap callbacks = new HashMap();
}
