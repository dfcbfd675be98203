package unnamed;

/** A reference to a Java class (kotlin ClassReference). */
public final class f3 {
    public final Class jClass;

    public f3(Class jClass) {
        this.jClass = jClass;
    }
}
