package unnamed;

/**
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), which runs the
 * Dart settings panel natively. The app only hands it to the plugin registrant.
 */
public class FlutterEngine {
}
