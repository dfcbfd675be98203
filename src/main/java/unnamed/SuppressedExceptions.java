package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
  /// Throwable.addSuppressed(Throwable), or null where the runtime lacks it.
  public static final Method addSuppressedMethod;

  static {
    Method[] methods = Throwable.class.getMethods();
    methods.getClass();
    Method found = null;
    // getMethods also lists inherited public methods. Matching on both the name and a single
    // Throwable parameter picks the exact overload and stops at the first hit.
    for (Method method : methods) {
      if (Equality.equal(method.getName(), "addSuppressed")) {
        Class[] parameters = method.getParameterTypes();
        parameters.getClass();
        Object single = parameters.length == 1 ? parameters[0] : null;
        if (Equality.equal(single, Throwable.class)) {
          found = method;
          break;
        }
      }
    }
    // Stays null when no such method exists, so callers must check before invoking it.
    addSuppressedMethod = found;

    // Looks for getSuppressed as well, but keeps nothing of it.
    int index = 0;
    while (index < methods.length && !Equality.equal(methods[index].getName(), "getSuppressed")) {
      index++;
    }
  }
}
