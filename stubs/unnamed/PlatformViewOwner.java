package unnamed;

/** Stand-in for the Flutter embedding's controllers of platform views (native views in the panel). */
public interface PlatformViewOwner {
}
