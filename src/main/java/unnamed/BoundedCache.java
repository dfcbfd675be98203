package unnamed;

import android.content.Context;

/**
 * Hands out the one AdaptiveKeyModel of the process (AdaptiveKeyModel.instance), creating it from
 * the application context on first use. kind is the id of its merged class (10).
 */
public final class BoundedCache {
    public final int kind;

    public BoundedCache(int kind) {
        this.kind = kind;
    }

    public final AdaptiveKeyModel forContext(Context context) {
        AdaptiveKeyModel model = AdaptiveKeyModel.instance;
        if (model == null) {
            synchronized (this) {
                model = AdaptiveKeyModel.instance;
                if (model == null) {
                    model = new AdaptiveKeyModel(context.getApplicationContext());
                    AdaptiveKeyModel.instance = model;
                }
            }
        }
        return model;
    }

    public final AdaptiveKeyModel obtain(Context context) {
        return forContext(context);
    }
}
