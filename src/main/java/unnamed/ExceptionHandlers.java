/*
 * Loads every CoroutineExceptionHook service provider once, when the class initializes, into a
 * shared list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/** The coroutine exception hooks registered as services. */
public abstract class ExceptionHandlers {
    public static final List handlers = new ArrayList();

    static {
        // Uses the hook interface's own class loader to find providers.
        Iterator it = ServiceLoader.load(CoroutineExceptionHook.class, CoroutineExceptionHook.class.getClassLoader()).iterator();
        while (it.hasNext()) {
            handlers.add(it.next());
        }
    }
}
