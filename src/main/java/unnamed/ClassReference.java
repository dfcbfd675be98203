package unnamed;

/** A reference to a Java class (kotlin ClassReference). */
public final class ClassReference {
    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }
}
