package unnamed;

/** The platform calls below API 34. */
public final class LegacyCompat implements CompatFactory {
}
