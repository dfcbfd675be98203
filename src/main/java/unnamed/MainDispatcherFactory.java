package unnamed;

/** The service that provides the main dispatcher on Android. */
public final class MainDispatcherFactory {
}
