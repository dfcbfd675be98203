package unnamed;

import java.util.Set;

/** EmptySentinel.INSTANCE under its short name. */
public abstract class m7 {
    public static final Set c = EmptySentinel.INSTANCE;
}
