package io.flutter.embedding.engine.plugins.lifecycle;

import unnamed.ActivityLifecycle;

/**
 * Stand-in for the Flutter embedding's HiddenLifecycleReference, which hands an activity's
 * lifecycle to plugins; there are none here.
 */
public class HiddenLifecycleReference {
    public HiddenLifecycleReference(ActivityLifecycle lifecycle) {
    }
}
