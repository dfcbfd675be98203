/*
 * Releases a MediaPlayer once it finishes and clears the activity's player field if it holds that
 * player.
 */
package unnamed;

import android.media.MediaPlayer;

import com.altevio.devkeyboard.MainActivity;

/** Releases the panel's asset player when it finishes playing. */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public PlaybackCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
        // Only the same instance is cleared; another player stored there stays.
        if (this.activity.player == player) {
            this.activity.player = null;
        }
    }
}
