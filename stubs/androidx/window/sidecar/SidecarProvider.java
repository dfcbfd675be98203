package androidx.window.sidecar;

import android.content.Context;

/**
 * Stand-in for the provider of the window sidecar that phone makers ship on their devices. This
 * machine is a device without a sidecar: there is no implementation and no API version.
 */
public final class SidecarProvider {
    public static SidecarInterface getSidecarImpl(Context context) {
        return null;
    }

    public static String getApiVersion() {
        throw new UnsupportedOperationException("This device has no window sidecar");
    }
}
