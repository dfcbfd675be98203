package androidx.window.sidecar;

/** Stand-in for the window sidecar interface that phone makers implement on their devices. */
public interface SidecarInterface {
}
