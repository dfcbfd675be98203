package unnamed;

import java.util.List;

/** EmptyList.INSTANCE under another name. */
public abstract class EmptyListHolder {
    public static final List INSTANCE = EmptyList.INSTANCE;
}
