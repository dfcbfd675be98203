package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Loads a sound pack on the main thread into a new SoundPool of maxStreams streams, replacing the
 * old one: the samples key1, key2, key3 and space from the assets sounds/PACK/NAME.wav. A missing
 * sample is left out (SoundPlayer then plays key1 instead). The listener, if any, hears once every
 * sample has loaded. A pack queued after this one makes this load a no-op.
 */
public final class SoundLoadRunnable implements Runnable, SoundPool.OnLoadCompleteListener {
    public final String pack;
    public final SoundLoadListener listener;
    public final Context context;
    public final int maxStreams;
    public int pending;

    public SoundLoadRunnable(String pack, SoundLoadListener listener, Context context, int maxStreams) {
        this.pack = pack;
        this.listener = listener;
        this.context = context;
        this.maxStreams = maxStreams;
    }

    @Override
    public final void run() {
        if (!pack.equals(SoundPlayer.pendingSound)) {
            return;
        }
        SoundPool old = SoundPlayer.soundPool;
        if (old != null) {
            old.release();
        }
        SoundPool pool = new SoundPool.Builder().setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .build();
        pool.setOnLoadCompleteListener(this);
        SoundPlayer.soundPool = pool;
        SoundPlayer.soundIds.clear();
        for (String name : new String[]{"key1", "key2", "key3", "space"}) {
            try (AssetFileDescriptor file = context.getAssets().openFd("sounds/" + pack + "/" + name + ".wav")) {
                SoundPlayer.soundIds.put(name, pool.load(file, 1));
                pending++;
            } catch (IOException ignored) {
                // This sample is not in the pack.
            }
        }
        SoundPlayer.currentSound = pack;
        if (pending == 0 && listener != null) {
            listener.onSoundLoaded();
        }
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (--pending == 0 && listener != null) {
            listener.onSoundLoaded();
        }
    }
}
