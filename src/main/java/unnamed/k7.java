package unnamed;

import java.util.List;

/** EmptyList.INSTANCE under its short name. */
public abstract class k7 {
    public static final List c = EmptyList.INSTANCE;
}
