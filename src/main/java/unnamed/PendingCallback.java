package unnamed;

import java.lang.reflect.Method;

/** A call kept for later: a method, the object to call it on and its arguments. */
public final class PendingCallback {
    public final Method callback;
    public final Object receiver;
    public final Object[] args;

    public PendingCallback(Method callback, Object receiver, Object[] args) {
        this.callback = callback;
        this.receiver = receiver;
        this.args = args;
    }
}
