package unnamed;

/** A function object that stands for a named method of owner, described by its JVM signature. */
public abstract class FunctionReference extends PredicateBase {
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity);
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
