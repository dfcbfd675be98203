/*
 * Runs one posted UI action chosen by kind, using the stored activity and string value. Kind 0
 * sends "aiChanged" over the activity's event channel and shows a toast. Kind 1 opens the value as
 * a URI through an ACTION_VIEW Intent. Any other kind sends "profileDone" with the export outcome.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.altevio.devkeyboard.MainActivity;

/** Runs one of the activity's posted UI tasks, chosen by kind. */
public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String value;

    public MainActivityTask(MainActivity activity, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String str = this.value;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                EventSink eventSink = mainActivity.channel;
                // The channel may be null, in which case the event is skipped, but the toast below
                // still shows.
                if (eventSink != null) {
                    eventSink.send("aiChanged", str, null);
                }

                // A null value shows the default sign-in message; otherwise the value itself is
                // shown.
                CharSequence message = str != null ? str : "Signed in to Lumen.example";
                Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                int i = MainActivity.NONE;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                mainActivity.startActivity(intent);
                return;
            default:
                EventSink channel = mainActivity.channel;
                if (channel != null) {
                    // "exported" is true exactly when the value is null, so a non-null value
                    // serves as both the error text and the failure signal.
                    channel.send("profileDone",
                        MapFactory.mapOf(new Pair[]{new Pair("exported", Boolean.valueOf(str == null)), new Pair("error", str)}), null);
                }
                return;
        }
    }
}
