package unnamed;

import java.util.HashSet;

/** Passes UI display events on to its listeners, and keeps whether the UI is displayed. */
public final class ListenerHub {
    public boolean enabled;
    public final HashSet listeners = new HashSet();
}
