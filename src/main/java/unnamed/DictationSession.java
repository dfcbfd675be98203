package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service's dictation: whether the microphone is recording, the thread that records and
 * transcribes, and the native whisper model loaded for it (handle 0 while none is).
 */
public final class DictationSession {
    public final Context context;
    public volatile boolean recording;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public long handle;
    public String modelPath;

    public DictationSession(Context context) {
        this.context = context;
    }
}
