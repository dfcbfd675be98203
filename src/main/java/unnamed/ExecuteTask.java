/*
 * Runs one piece of background work chosen by kind, with the three Object fields cast to the types
 * that kind expects. Every kind except 3 ends by posting its outcome to mainHandler as a
 * TaskRunnable, KeyboardTask or GifLoadCallback, so the UI only changes on the main looper.
 * Dictation also posts a kind-3 ExecuteTask for each audio block, so this class runs both on a
 * worker thread and on the main thread. The dictation session keeps the native model handle and
 * its path between runs, so a model is loaded again only when the selected model file changes.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.altevio.devkeyboard.DevKeyboardService;
import com.altevio.devkeyboard.Whisper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background work of the keyboard, by kind. 0 records from the microphone until the session stops
 * and transcribes the audio with the selected whisper model; 1 runs an AI task and stores its text
 * or error in the request; 2 searches GIPHY (a blank query gives the trending GIFs); 3 hands the
 * microphone's level to the keyboard view. Results are handed to the main thread.
 */
public final class ExecuteTask implements Runnable {
    /**
     * Meaning depends on kind: for 0 the session, recorder and service; for 1 the action, the
     * request Option and a value passed on to TaskRunnable; for 3 the service and a Float level;
     * for any other kind the query, the api_key value and the GifLoadCallback.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    /**
     * Shared by all tasks; bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExecuteTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 and 3 takes the default branch, which is the GIF search.
        switch (kind) {
            case 0:
                dictate((DictationSession) first, (AudioRecord) second, (DevKeyboardService) third);
                return;
            case 3:
                KeyboardView view = ((DevKeyboardService) first).keyboardView;
                // Kind 3 is posted by dictate and runs on the main thread; the level is skipped
                // when there is no keyboard view.
                if (view != null) {
                    view.setLevel((Float) second);
                }
                return;
            case 1:
                Option request = (Option) second;
                try {
                    // A result that is not a String throws ClassCastException, which lands in the
                    // catch below like any other failure.
                    request.cachedValue = (String) ((Action) first).call();
                } catch (Throwable e) {
                    String message = e.getMessage();
                    request.cachedLabel = message == null ? "Something went wrong" : message;
                }
                // The request is posted whether it holds a value or an error label.
                mainHandler.post(new TaskRunnable(2, request, third));
                return;
            default:
                String query = (String) first;
                GifLoadCallback callback = (GifLoadCallback) third;
                try {
                    // For example, the query " funny cat " is trimmed and encoded as q=funny+cat.
                    String url = StringUtils.isBlank(query)
                            ? "https://api.giphy.com/v1/gifs/trending?api_key=" + second
                            : "https://api.giphy.com/v1/gifs/search?api_key=" + second + "&q="
                            + URLEncoder.encode(query.trim(), "UTF-8");
                    JSONArray data = new JSONObject(GiphyApi.fetchString(url)).getJSONArray("data");
                    ArrayList gifs = new ArrayList();
                    for (int i = 0; i < data.length(); i++) {
                        // An entry that parseGif turns down as null is left out, so the list can
                        // be shorter than data.
                        GifResult gif = GiphyApi.parseGif(data.getJSONObject(i));
                        if (gif != null) {
                            gifs.add(gif);
                        }
                    }
                    callback.result = gifs;
                } catch (Throwable e) {
                    // Network, JSON and encoding errors all become a Failure, so the callback is
                    // posted either way.
                    callback.result = new Failure(e);
                }
                mainHandler.post(callback);
        }
    }

    public final void dictate(DictationSession session, AudioRecord record, DevKeyboardService service) {
        // 16 kHz mono 16-bit PCM, read in 100 ms blocks and kept as floats in -1..1.
        short[] block = new short[1600];
        // Starts with room for 10 s (160000 samples) and doubles when a block would not fit: with
        // 159000 stored and a read of 1600, it grows to 320000.
        float[] samples = new float[16000 * 10];
        int count = 0;
        try {
            while (session.recording) {
                int read = record.read(block, 0, block.length);
                // A negative read is an AudioRecord error code and ends recording; a read of 0
                // just loops again.
                if (read < 0) {
                    break;
                }
                if (count + read > samples.length) {
                    samples = Arrays.copyOf(samples, samples.length * 2);
                }
                float peak = 0.0F;
                for (int i = 0; i < read; i++) {
                    // Dividing by 32768 maps -32768..32767 onto -1.0 up to just under 1.0.
                    samples[count++] = block[i] / 32768.0F;
                    peak = Math.max(peak, Math.abs(samples[count - 1]));
                }
                // The block's peak is the level that the view's listening ring pulses with.
                mainHandler.post(new ExecuteTask(service, peak, null, 3));
            }
        } finally {
            // In finally so the recorder is stopped and released and the flag cleared even when
            // read throws.
            record.stop();
            record.release();
            session.recording = false;
        }
        // With no audio, KeyboardTask kind 2 is posted and nothing is transcribed.
        if (count == 0) {
            mainHandler.post(new KeyboardTask(service, 2));
            return;
        }
        // Posted before transcription, which then runs on this worker thread.
        mainHandler.post(new KeyboardTask(service, 3));
        try {
            if (!Whisper.loaded) {
                throw new IllegalStateException("Dictation isn't available on this device.");
            }
            String path = WhisperModels.modelFile(session.context, WhisperModels.selectedModel(session.context)).getPath();
            // The model is loaded only when the selected file differs from the one the session
            // holds; ReleaseTask kind 0 runs on the session before its handle is replaced.
            if (!path.equals(session.modelPath)) {
                new ReleaseTask(0, session).run();
                session.handle = Whisper.nativeInit(path);
                // A 0 handle means loading failed; modelPath is left unchanged, so the next run
                // tries to load again.
                if (session.handle == 0L) {
                    throw new IllegalStateException("The dictation model could not be loaded.");
                }
                session.modelPath = path;
            }
            // Falls back to "auto" when no dictation language is stored.
            String language = new DevSettings(session.context).prefs.getString("dictation_language", "auto");
            String text = Whisper.nativeTranscribe(session.handle, samples, count, language, null);
            // A null transcript is sent as an empty string.
            mainHandler.post(new TaskRunnable(1, service, text == null ? "" : text.trim()));
        } catch (Throwable e) {
            // Any failure, including the missing native library, is posted as TaskRunnable kind 0
            // with the throwable.
            mainHandler.post(new TaskRunnable(0, service, e));
        }
    }
}
