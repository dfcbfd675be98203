package unnamed;

import java.util.Collections;
import java.util.Set;

/** The shared empty read-only set. */
public abstract class EmptySentinel {
    public static final Set INSTANCE = Collections.emptySet();
}
