/*
 * Holds the same Method reference as SuppressedExceptions.addSuppressedMethod, read once at class
 * initialization.
 */
package unnamed;

import java.lang.reflect.Method;

/** SuppressedExceptions.addSuppressedMethod under another name. */
public abstract class ReflectedThrowableMethods {
    public static final Method addSuppressed = SuppressedExceptions.addSuppressedMethod;
}
