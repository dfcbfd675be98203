package unnamed;

/** Class references and the reflection factory, as nj provides them. */
public abstract class Reflection {
    public static final oj FACTORY = nj.a;

    public static f3 createKotlinClass(Class jClass) {
        return nj.a(jClass);
    }
}
