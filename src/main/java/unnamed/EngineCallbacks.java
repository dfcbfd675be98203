/*
 * Contract for setting up a component with a context, an executor holder and a consumer, and later
 * replacing that consumer.
 */
package unnamed;

import android.content.Context;

public interface EngineCallbacks {
    void initialize(Context app, DirectExecutor holder, DisplayFeatureConsumer consumer);

    void setListener(DisplayFeatureConsumer listener);
}
