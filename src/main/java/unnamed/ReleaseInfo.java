package unnamed;

/**
 * A release named by the update server's apk.json: version name and code, the APK's SHA-256
 * (lowercase hex) and size, and its file (an https URL or a file name on the update host).
 */
public final class ReleaseInfo {
    public final String version;
    public final long versionCode;
    public final String sha256;
    public final long sizeBytes;
    public final String file;

    public ReleaseInfo(String version, long versionCode, String sha256, long sizeBytes, String file) {
        this.version = version;
        this.versionCode = versionCode;
        this.sha256 = sha256;
        this.sizeBytes = sizeBytes;
        this.file = file;
    }
}
