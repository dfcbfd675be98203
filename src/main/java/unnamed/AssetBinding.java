package unnamed;

/**
 * The panel engine's asset loader (Flutter's FlutterLoader role): the panel's own files lie in
 * the app's assets under assets.assetsDir.
 */
public final class AssetBinding {
    public final Assets assets = new Assets();

    /** Where the panel's files lie (Flutter's FlutterApplicationInfo role). */
    public static final class Assets {
        public final String assetsDir = "flutter_assets";
    }
}
