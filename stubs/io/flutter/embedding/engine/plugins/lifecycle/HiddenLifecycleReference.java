package io.flutter.embedding.engine.plugins.lifecycle;

import unnamed.ActivityLifecycle;

/**
 * Stand-in for the Flutter embedding's HiddenLifecycleReference, which hands an activity's
 * lifecycle to plugins.
 */
public class HiddenLifecycleReference {
    public final ActivityLifecycle lifecycle;

    public HiddenLifecycleReference(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public ActivityLifecycle getLifecycle() {
        return lifecycle;
    }
}
