/*
 * A map that is always empty, since its entry set is the shared empty set.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Set;

/** The shared empty read-only map. */
public class EmptyMap extends AbstractMap {
    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public final Set entrySet() {
        return EmptySentinel.INSTANCE;
    }
}
