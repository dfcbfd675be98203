package unnamed;

import java.util.ArrayList;

/** A list of listeners that subscriptions remove themselves from. */
public final class ListenerRegistry {
    public final ArrayList listeners = new ArrayList();
}
