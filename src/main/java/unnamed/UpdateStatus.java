package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the in-app update stands: state (idle, disabled, checking, upToDate, available,
 * downloading, ready, installing or failed), the release it is about, download progress (0 to 1)
 * and a message. In the constructor, bits of defaults give a field its default instead of the
 * value passed: 1 state ("idle"), 2 info, 4 progress, 8 message (null).
 */
public final class UpdateStatus {
    public final String state;
    public final ReleaseInfo info;
    public final Double progress;
    public final String message;

    public UpdateStatus(String state, ReleaseInfo info, Double progress, String message, int defaults) {
        this.state = (defaults & 1) != 0 ? "idle" : state;
        this.info = (defaults & 2) != 0 ? null : info;
        this.progress = (defaults & 4) != 0 ? null : progress;
        this.message = (defaults & 8) != 0 ? null : message;
    }

    /** A new state and message; bit 2 of keep keeps base's release and bit 4 its progress. */
    public static UpdateStatus copyWith(UpdateStatus base, String state, String message, int keep) {
        return new UpdateStatus(state, (keep & 2) != 0 ? base.info : null, (keep & 4) != 0 ? base.progress : null, message, 0);
    }

    /** The status as the panel reads it, with the installed version beside the release's. */
    public final Map describe(Context context) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        LinkedHashMap map = new LinkedHashMap();
        map.put("state", this.state);
        map.put("version", this.info != null ? this.info.version : null);
        map.put("bytes", this.info != null ? this.info.sizeBytes : null);
        map.put("progress", this.progress);
        map.put("message", this.message);
        map.put("installed", installed);
        return map;
    }
}
