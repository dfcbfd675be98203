/*
 * Keeps one WindowLayoutListener per context and routes the adding and removing of
 * DisplayFeatureConsumers to it. initialize reuses a context's listener or creates one. For an
 * Activity, it subscribes the listener through the adapter and stores the returned
 * PendingCallback. For any other context, it pushes an empty WindowLayoutInfo right away.
 * setListener detaches a consumer, and when its listener is left with none, it forgets the context
 * and invokes the stored PendingCallback. All three maps are changed only under the tracker's
 * lock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutTracker implements EngineCallbacks {
    public final WindowLayoutComponent windowLayoutComponent;
    public final WindowAdapter adapter;

    public WindowLayoutTracker(WindowLayoutComponent windowLayoutComponent, WindowAdapter windowAdapter) {
        this.windowLayoutComponent = windowLayoutComponent;
        this.adapter = windowAdapter;
    }

    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Maps each context to its single listener.
     */
    public final LinkedHashMap contextToTrackers = new LinkedHashMap();
    /**
     * Maps each consumer to its context, so removal can find the listener from the consumer alone.
     */
    public final LinkedHashMap callbackToContext = new LinkedHashMap();
    /**
     * Holds the PendingCallback returned by subscribe; entries exist only for Activity contexts.
     */
    public final LinkedHashMap trackerToAdapter = new LinkedHashMap();

    /** Registers the consumer for layout updates of the given context. */
    @Override
    public final void initialize(Context context, DirectExecutor directExecutor, DisplayFeatureConsumer displayFeatureConsumer) {
        this.lock.lock();

        // unitRet stays null when the context has no listener yet, which selects the creation
        // branch below.
        Unit unitRet = null;
        try {
            LinkedHashMap contextToTrackers = this.contextToTrackers;
            WindowLayoutListener tracker = (WindowLayoutListener) contextToTrackers.get(context);
            LinkedHashMap outerCallbackToContext = this.callbackToContext;

            if (tracker != null) {
                tracker.addListener(displayFeatureConsumer);
                outerCallbackToContext.put(displayFeatureConsumer, context);
                unitRet = Unit.INSTANCE;
            }

            if (unitRet == null) {
                WindowLayoutListener windowLayoutListener = new WindowLayoutListener(context);

                contextToTrackers.put(context, windowLayoutListener);
                outerCallbackToContext.put(displayFeatureConsumer, context);
                // A brand-new listener has no latestInfo, so this consumer gets nothing until the
                // first update arrives.
                windowLayoutListener.addListener(displayFeatureConsumer);
                if (context instanceof Activity) {
                    LinkedHashMap trackerToAdapter = this.trackerToAdapter;
                    WindowAdapter adapter = this.adapter;

                    // The ReflectiveConsumer targets the listener's accept(WindowLayoutInfo), so
                    // layout updates from the component flow into updateInfo.
                    PendingCallback pendingCallback = adapter.subscribe(this.windowLayoutComponent,
                            Reflection.createKotlinClass(WindowLayoutInfo.class), (Activity) context,
                            new ReflectiveConsumer(1, windowLayoutListener, WindowLayoutListener.class,
                                    "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0));
                    trackerToAdapter.put(windowLayoutListener, pendingCallback);
                } else {
                    // A non-Activity context gets no subscription; the empty feature list delivers
                    // one state at once to the consumer just added.
                    windowLayoutListener.updateInfo(new WindowLayoutInfo(EmptyList.INSTANCE));
                }
            }
            this.lock.unlock();
        } catch (Throwable thrown) {
            // The lock is released on the failure path too, before the throwable is rethrown
            // unchanged.
            this.lock.unlock();
            throw rethrow(thrown);
        }
    }

    /** Unregisters the consumer; once its context has no consumers left, drops the listener and its subscription. */
    @Override
    public final void setListener(DisplayFeatureConsumer displayFeatureConsumer) {
        try {
            this.lock.lock();
            try {
                Context remove = (Context) this.callbackToContext.get(displayFeatureConsumer);
                // A consumer that was never registered, or was already removed, leaves everything
                // unchanged.
                if (remove == null)
                    return;
                WindowLayoutListener tracker = (WindowLayoutListener) this.contextToTrackers.get(remove);
                if (tracker == null)
                    return;

                Set value = tracker.listeners;
                ReentrantLock lock = tracker.lock;
                // The listener's own lock keeps this removal from clashing with updateInfo
                // iterating the same set.
                lock.lock();
                try {
                    value.remove(displayFeatureConsumer);
                } finally {
                    lock.unlock();
                }
                this.callbackToContext.remove(displayFeatureConsumer);

                // With the last consumer gone, the context mapping is dropped and the stored
                // PendingCallback is invoked, which is absent for non-Activity contexts.
                if (value.isEmpty()) {
                    this.contextToTrackers.remove(remove);
                    PendingCallback pendingCallback = (PendingCallback) this.trackerToAdapter
                            .remove(tracker);
                    if (pendingCallback != null) {
                        pendingCallback.callback.invoke(pendingCallback.receiver, pendingCallback.args);
                    }
                }
            } finally {
                this.lock.unlock();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
