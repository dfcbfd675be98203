/*
 * Acts as a property reference named classSimpleName whose value is the simple class name of the
 * receiver held by the superclass. produce reads that name straight from the receiver's runtime
 * class. resolve returns this object as its own reflected form and caches it in reflected on the
 * first call. equals, hashCode and toString are built on owner, name, signature and receiver
 * together with that resolved form.
 */
package unnamed;

public final class ClassSimpleNameProperty extends PropertyReference implements Producer, KProperty {
    public final boolean resolvesToSelf;

    public ClassSimpleNameProperty(CoroutineDispatcher coroutineDispatcher) {
        super(coroutineDispatcher, AppUtils.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        this.resolvesToSelf = false;
    }

    @Override
    public final Object produce() {
        // getSimpleName returns an empty string when the receiver's class is anonymous.
        return this.receiver.getClass().getSimpleName();
    }

    public final KProperty resolve() {
        if (this.resolvesToSelf) {
            return this;
        }
        KProperty kProperty = this.reflected;
        if (kProperty == null) {
            // The result of this call is discarded, and the object itself is stored as the
            // reflected form.
            Reflection.FACTORY.getClass();
            this.reflected = this;
            return this;
        }
        return kProperty;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ClassSimpleNameProperty) {
            ClassSimpleNameProperty classSimpleNameProperty = (ClassSimpleNameProperty) obj;
            // Equal only when owner, name, signature and receiver all match, so the same property
            // bound to different receivers is not equal.
            return owner().equals(classSimpleNameProperty.owner()) && this.name.equals(classSimpleNameProperty.name) && this.signature.equals(classSimpleNameProperty.signature) && this.receiver.equals(classSimpleNameProperty.receiver);
        } else if (obj instanceof KProperty) {
            // For other property types, equality is decided by the other object against the
            // resolved form.
            return obj.equals(resolve());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The receiver is left out of the hash; this stays consistent with equals, because equal
        // instances share owner, name and signature.
        return this.signature.hashCode() + HashHelper.combine(this.name, owner().hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        KProperty resolve = resolve();
        if (resolve != this) {
            return resolve.toString();
        }
        return "property " + this.name + " (Kotlin reflection is not available)";
    }
}
