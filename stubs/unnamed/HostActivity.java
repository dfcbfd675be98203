package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the panel engine's activity (Flutter's FlutterActivity), which would start the
 * native engine and show the Dart settings panel. This one is a plain Activity whose engine is
 * only its messenger: when created it hands the messenger to configureMessenger, as the real one
 * hands its engine to configureFlutterEngine, so that the app sets up its channels on it.
 */
public abstract class HostActivity extends Activity {
    public final BinaryMessenger messenger = new BinaryMessenger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureMessenger(messenger);
    }

    /** Sets up the app's channels on the engine's messenger. */
    public abstract void configureMessenger(BinaryMessenger messenger);
}
