package unnamed;

/** The platform calls from API 34 on. */
public final class ModernCompat implements CompatFactory {
}
