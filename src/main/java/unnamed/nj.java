package unnamed;

public abstract class nj {
    public static final oj a;

    static {
        oj factory = null;

        // prefer the full reflection implementation when it is on the classpath
        try {
            factory = (oj) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        if (factory == null) {
            // Falls back to plain oj when the class is absent, is not an oj, or cannot be
            // instantiated.
            factory = new oj();
        }

        a = factory;
    }

    public static f3 a(Class jClass) {
        return new f3(jClass);
    }
}
