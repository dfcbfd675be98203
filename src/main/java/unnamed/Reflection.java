package unnamed;

/** Class references and the reflection factory (kotlin Reflection). */
public abstract class Reflection {
    public static final ReflectionFactory FACTORY;

    static {
        ReflectionFactory factory = null;

        // prefer the full reflection implementation when it is on the classpath
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        if (factory == null) {
            // Falls back to a plain ReflectionFactory when the class is absent, is not a
            // ReflectionFactory, or cannot be instantiated.
            factory = new ReflectionFactory();
        }

        FACTORY = factory;
    }

    public static ClassReference createKotlinClass(Class jClass) {
        return new ClassReference(jClass);
    }
}
