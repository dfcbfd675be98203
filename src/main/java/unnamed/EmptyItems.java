package unnamed;

import java.util.List;

/** EmptyList.INSTANCE under two more names. */
public abstract class EmptyItems {
    public static final List INSTANCE = EmptyList.INSTANCE;
    public static final List LIST = EmptyList.INSTANCE;
}
