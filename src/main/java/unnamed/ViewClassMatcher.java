package unnamed;

/** Names a view class by its class name. */
public final class ViewClassMatcher {
    public final String className;

    public ViewClassMatcher(String className) {
        this.className = className;
    }
}
