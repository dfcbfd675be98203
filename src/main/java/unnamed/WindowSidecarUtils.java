/*
 * Wraps the window sidecar provider. getSidecar fetches the implementation for the application
 * context. loadApiVersion parses the provider's version string and returns null when the string is
 * empty or the sidecar classes or API are unavailable.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.window.sidecar.SidecarInterface;
import androidx.window.sidecar.SidecarProvider;

/** Factory to access common sidecar provider APIs. */
public abstract class WindowSidecarUtils {
    /** The sidecar implementation for the application context. */
    public static final SidecarInterface getSidecar(Context context) {
        return SidecarProvider.getSidecarImpl(context.getApplicationContext());
    }

    public static final Version loadApiVersion() {
        // NoClassDefFoundError covers devices without the sidecar library and
        // UnsupportedOperationException covers providers that reject the call; both fall through
        // to null.
        try {
            String apiVersion = SidecarProvider.getApiVersion();
            if (!TextUtils.isEmpty(apiVersion)) {
                Version version = Version.DEFAULT;
                return AppUtils.parseVersion(apiVersion);
            }
        } catch (NoClassDefFoundError | UnsupportedOperationException ignored) {
        }

        return null;
    }
}
