/*
 * Routes an activity result to every pending request that registered a callback under its request
 * code. onActivityResult walks the requests in resultCallbacks and takes each matching callback
 * out of its request's map. It sends the callback the processed text from the result Intent, or
 * null when the result was not OK. It then reports whether any request took the result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.util.HashMap;
import java.util.HashSet;

/** Passes activity results on to the registered result handlers. */
public final class ActivityResultDispatcher {
    public final HashSet baseCallbacks = new HashSet<>();

    public final HashSet resultCallbacks = new HashSet<>();

    public final HashSet lifecycleCallbacks = new HashSet<>();

    public final HashSet destroyCallbacks = new HashSet<>();

    public final HashSet pendingCallbacks;

    public final Activity activity;

    public ActivityResultDispatcher(Activity activity, ActivityLifecycle lifecycle) {
        new HashSet<>();
        pendingCallbacks = new HashSet<>();
        this.activity = activity;
        new HiddenLifecycleReference(lifecycle);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loop runs over a copy, so a handler that changes resultCallbacks while being called
        // does not break the iteration.
        HashSet<PendingRequest> callbacksCopy = new HashSet<>(this.resultCallbacks);
        boolean consumed = false;

        for (PendingRequest requestResult : callbacksCopy) {
            HashMap callbacks = requestResult.callbacks;
            if (!callbacks.containsKey(requestCode)) {
                continue;
            }

            // The callback is removed from its map as it is called, so a later result with the
            // same request code no longer reaches it.
            String processText = null;
            // A result code of -1 is Activity.RESULT_OK; with any other code the handler receives
            // null instead of reading the Intent.
            if (resultCode == -1) {
                processText = data.getStringExtra("android.intent.extra.PROCESS_TEXT");
            }

            ((RestorationHandler) callbacks.remove(requestCode)).sendResult(processText);

            consumed = true;
        }

        // This is true if at least one request held the code; several requests can each consume
        // the same result.
        return consumed;
    }
}
