/*
 * Fans out window layout updates for one context. Each incoming WindowLayoutInfo is translated
 * into an ActivityState, kept as latestInfo, and passed to every registered consumer while the
 * lock is held. A consumer added later gets the cached state at once instead of waiting for the
 * next update. WindowLayoutTracker removes consumers by taking the same lock and editing listeners
 * directly.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutListener implements Consumer2, Consumer {
    public final Context context;

    public WindowLayoutListener(Context context) {
        this.context = context;
    }

    public final ReentrantLock lock = new ReentrantLock();
    public final LinkedHashSet listeners = new LinkedHashSet();
    public ActivityState latestInfo;

    /** Stores the translated layout info and passes it to every listener. */
    public final void updateInfo(WindowLayoutInfo info) {
        this.lock.lock();
        try {
            this.latestInfo = WindowInfoMapper.translate(this.context, info);
            Iterator it = this.listeners.iterator();
            while (it.hasNext())
                ((Consumer2) it.next()).accept(this.latestInfo);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void accept(Object o) {
        // This is the target of the reflective subscription made in WindowLayoutTracker; the cast
        // expects a WindowLayoutInfo.
        updateInfo((WindowLayoutInfo) o);
    }

    /** Adds a listener and hands it the latest info, if any. */
    public final void addListener(DisplayFeatureConsumer displayFeatureConsumer) {
        this.lock.lock();
        try {
            ActivityState activityState = this.latestInfo;
            if (activityState != null)
                displayFeatureConsumer.accept(activityState);
            // Delivery and insertion both happen under the lock, so no update can slip in between
            // the catch-up call and registration.
            this.listeners.add(displayFeatureConsumer);
        } finally {
            this.lock.unlock();
        }
    }
}
