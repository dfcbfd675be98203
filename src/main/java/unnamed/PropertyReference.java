package unnamed;

/**
 * A property of owner bound to receiver, described by name and JVM signature; reflected caches the
 * resolved property.
 */
public abstract class PropertyReference {
    public final Object receiver;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    public KProperty reflected;

    public PropertyReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.ownerClass = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public final Class owner() {
        return ownerClass;
    }
}
