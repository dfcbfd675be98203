package io.flutter.plugin.editing;

/**
 * Stand-in for the Flutter embedding's text input plugin under its shrunk short name. b(id) lets go
 * of the platform view with that id if text input was going to it.
 */
public class b {
    public int platformViewId = -1;

    public void b(int viewId) {
        if (platformViewId == viewId) {
            platformViewId = -1;
        }
    }
}
