package unnamed;

import java.util.Map;

/**
 * One call on the panel's method channel (Flutter's MethodCall): the method name and its
 * arguments, a Map of named arguments or null. The shared instance() is the embedding's injector,
 * whose method is the panel's asset loader (AssetBinding).
 */
public final class MethodCall {
    public static final MethodCall INSTANCE = new MethodCall(new AssetBinding(), null);

    public final Object method;
    public final Object arguments;

    public MethodCall(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public static MethodCall instance() {
        return INSTANCE;
    }

    /** The named argument, or null when the call has no arguments or not this one. */
    public final Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
