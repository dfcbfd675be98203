/*
 * Picks one CompatFactory at class load: ModernCompat when the SDK level is unknown or at least
 * 34, otherwise LegacyCompat.
 */
package unnamed;

public abstract class PlatformCompat {
    public static final CompatFactory impl;

    static {
        Integer num = SdkInfo.sdkInt;
        impl = (num == null || num.intValue() >= 34) ? new ModernCompat() : new LegacyCompat();
    }

    public PlatformCompat() {
    }

    public PlatformCompat(int i) {
    }
}
