package unnamed;

import java.util.HashSet;
import java.util.Set;

import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Stand-in for the part of the Flutter engine that owns the platform views: the registrations to
 * end on disposal, both platform view controllers, and the state it holds.
 */
public class PlatformOwner {
    public final Set listeners = new HashSet();
    public PlatformViewsController platformViewsController;
    public SurfaceOwner2 surfaceOwner;
    public final State stateHolder = new State();

    /** A held value. */
    public static class State {
        public Object value;
    }
}
