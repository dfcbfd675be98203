/*
 * Builds the main-thread coroutine dispatcher once, during class initialization, and shares it
 * through mainDispatcher. It collects dispatcher factories from a fixed one-entry list, takes the
 * first, and wraps a handler on Android's main looper in a MainCoroutineDispatcher.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherHolder {
    public static final MainCoroutineDispatcher mainDispatcher;

    static {
        final int i = ProcessorInfo.CPU_COUNT;
        Object factory = null;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException ignored) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator iterator;
        try {
            // The factory list is a fixed one-element array rather than a service lookup, so the
            // missing-module branch is reached only if the sequence built from it yields nothing.
            iterator = Arrays.asList(new MainDispatcherFactory[]{new MainDispatcherFactory()}).iterator();
        } catch (Throwable failure) {
            throw new ServiceConfigurationError(failure.getMessage(), failure);
        }
        Iterator factories = SequenceUtils.toList(new Sequence(new SwitchIterable(3, iterator))).iterator();
        if (factories.hasNext()) {
            // Only the first factory is used; any further ones are merely dereferenced.
            factory = factories.next();
            if (factories.hasNext()) {
                ((MainDispatcherFactory) factory).getClass();
                do {
                    ((MainDispatcherFactory) factories.next()).getClass();
                } while (factories.hasNext());
            }
        }
        MainCoroutineDispatcher dispatcher = null;
        MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) factory;
        if (mainDispatcherFactory != null) {
            // The main looper is queried during static initialization, so the first access to this
            // class decides the dispatcher.
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                dispatcher = new MainCoroutineDispatcher(AsyncHandler.create(mainLooper), false);
            } else {
                Assertions.error("The main looper is not available");
            }
        } else {
            Assertions.error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        // Left null when either error branch runs and Assertions.error returns normally.
        mainDispatcher = dispatcher;
    }
}
