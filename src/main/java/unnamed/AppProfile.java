package unnamed;

import java.util.Map;

/** Per-app settings: the package, its label, and the boolean settings it overrides by key. */
public final class AppProfile {
    public final String packageName;
    public final String label;
    public final Map overrides;

    public AppProfile(String packageName, String label, Map overrides) {
        this.packageName = packageName;
        this.label = label;
        this.overrides = overrides;
    }
}
