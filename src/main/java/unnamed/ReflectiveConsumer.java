package unnamed;

import java.util.function.Consumer;

/** A reference to a one-argument method of a receiver, usable as a consumer of the platform's kind. */
public final class ReflectiveConsumer extends FunctionReference implements Consumer {
    public final Object receiver;

    public ReflectiveConsumer(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object value) {
        ((Consumer2) this.receiver).accept(value);
    }
}
