/*
 * Robolectric tests of dictation against StubServer's hosts. They cover panel calls that list,
 * download, select and delete Whisper models and set the language, the microphone-permission flow,
 * and the keyboard's mic key recording a synthetic tone. A model counts as present once a file of
 * its declared size exists, so most tests skip real downloads. Panel events are consumed by taking
 * dictationChanged events until the wanted value appears. After each test the panel is closed and
 * the audio source cleared, so the next test starts clean.
 */
package com.altevio.devkeyboard;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import stubserver.ModelStub;
import stubserver.StubServer;
import unnamed.DictationState;
import unnamed.ModelInfo;
import unnamed.WhisperModels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dictation: the panel's model and language jobs, and the keyboard's microphone key. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    /**
     * The single Robolectric application, used here for preferences, permission grants and
     * started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this field so that close() can shut the panel even when an assertion
     * fails.
     */
    private Panel panel;

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class, so every model download and transcription in these
        // tests reaches its hosts.
        StubServer.start();
    }

    @After
    public void close() {
        if (panel != null) {
            panel.close();
        }
        // Without this, the next test's AudioRecord could still read the previous test's tone.
        ShadowAudioRecord.clearSource();
    }

    private static Map<String, Object> map(Object value) {
        // The panel returns raw maps, so this unchecked cast only saves casts at each call site.
        return (Map<String, Object>) value;
    }

    private static Map<String, Object> model(Map<String, Object> state, String id) {
        // This is a linear search by id. An unknown id fails the test with that id as the message.
        for (Object entry : (List) state.get("models")) {
            if (map(entry).get("id").equals(id)) {
                return map(entry);
            }
        }
        throw new AssertionError(id);
    }

    /** Takes dictationChanged events until one has the given value under the key. */
    private Map<String, Object> changed(String key, Object value) {
        // This loop has no limit of its own. Events with other values are thrown away, so it ends
        // only through what panel.event does.
        while (true) {
            Map<String, Object> state = map(panel.event("dictationChanged"));
            if (value.equals(state.get(key))) {
                return state;
            }
        }
    }

    /** A model file of the model's size, as a finished download leaves it. */
    private File install(String id) throws IOException {
        ModelInfo model = WhisperModels.findModel(id);
        File file = WhisperModels.modelFile(app, model);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file the model's full size without writing any content. That is
            // enough for the panel to list the model as installed, as panelListsModelsAndLanguages
            // checks.
            out.setLength(model.size);
        }
        return file;
    }

    @Test
    public void panelListsModelsAndLanguages() throws Exception {
        // Installed before the panel starts, so the first state already shows tiny installed while
        // the selected base.en is still missing.
        install("tiny");
        panel = Panel.start();
        Map<String, Object> state = map(panel.call("dictationState"));
        assertEquals("missing", state.get("phase"));
        assertEquals("base.en", state.get("model"));
        assertEquals(59721011L, ((Number) state.get("bytes")).longValue());
        assertEquals(6, ((List) state.get("models")).size());
        assertEquals(true, model(state, "tiny").get("installed"));
        assertEquals(false, model(state, "base.en").get("installed"));
        assertEquals("{code=auto, name=Detect it}", ((List) state.get("languages")).get(0).toString());
        assertEquals(20, ((List) state.get("languages")).size());
        assertEquals("auto", state.get("language"));
        assertEquals(false, state.get("microphone"));
    }

    @Test
    public void downloadReportsProgressAndEndsWithTheCodesError() throws Exception {
        panel = Panel.start();
        // The first server answers once the download has been seen under way.
        final HttpHandler mirror = StubServer.HOSTS.get("models.example");
        final CountDownLatch gate = new CountDownLatch(1);
        // Wraps the original handler so each request first waits on the gate.
        StubServer.HOSTS.put("models.example", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // This holds the response so the downloading phase, still at progress 0.0, can
                    // be seen before any bytes arrive.
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                mirror.handle(exchange);
            }
        });
        try {
            panel.call("downloadModel", "id", "base.en");
            Map<String, Object> state = changed("phase", "downloading");
            assertEquals(0.0, state.get("progress"));
            assertEquals(true, model(state, "base.en").get("downloading"));
            // Once the blocked state has been checked, the request may go through to the original
            // handler.
            gate.countDown();
            // The stand-in file stops short of the model's size and is kept to resume; the second
            // server has nothing past its end.
            state = changed("phase", "failed");
            // The error text is the requested address followed by the HTTP status it answered
            // with.
            assertEquals("https://huggingface.co/ggerganov/whisper.cpp/resolve/main/ggml-base.en-q5_1.bin answered 416", state.get("error"));
            assertEquals(false, model(state, "base.en").get("installed"));
            File part = new File(WhisperModels.modelFile(app, WhisperModels.DEFAULT_MODEL) + ".part");
            // The partial file holds exactly what the first host served, kept so a later download
            // can resume from it.
            assertEquals(new File(ModelStub.DIR, "ggml-base.en-q5_1.bin").length(), part.length());
            panel.call("deleteModel", "id", "base.en");
            // Deleting the model also removes its partial file.
            assertFalse(part.exists());
            assertEquals("missing", changed("phase", "missing").get("phase"));
        } finally {
            // Restored in finally so a failing assertion does not leave later tests with a handler
            // that blocks forever.
            StubServer.HOSTS.put("models.example", mirror);
        }
    }

    @Test
    public void downloadKeepsOnlyAFileOfTheModelsSizeAndHash() throws Exception {
        ModelInfo real = WhisperModels.DEFAULT_MODEL;
        byte[] served = Files.readAllBytes(new File(ModelStub.DIR, real.fileName).toPath());
        // The first base URL, which serves the model file directly.
        String url = WhisperModels.BASE_URLS.get(0) + "/" + real.fileName;
        File file = WhisperModels.modelFile(app, real);
        File part = new File(file + ".part");
        // The stand-in has the model's hash to match: refused, and nothing is kept to resume.
        ModelInfo sized = new ModelInfo(real.id, real.name, real.fileName, served.length, real.sha256, false, "");
        assertEquals("The model does not match its hash.",
                assertThrows(IllegalStateException.class, () -> WhisperModels.download(app, sized, url)).getMessage());
        // A hash mismatch leaves neither the finished file nor a partial one behind.
        assertFalse(part.exists() || file.exists());
        // With its own size and hash, resumed from a part already on disk.
        String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(served));
        ModelInfo own = new ModelInfo(real.id, real.name, real.fileName, served.length, sha256, false, "");
        // The first 100 bytes are already on disk, so download must resume from byte 100 and still
        // produce the whole file.
        Files.write(part.toPath(), Arrays.copyOf(served, 100));
        WhisperModels.download(app, own, url);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // A successful download leaves only the final file; the partial file is gone.
        assertFalse(part.exists());
    }

    @Test
    public void useAndDeleteModels() throws Exception {
        File tiny = install("tiny");
        panel = Panel.start();
        // useModel returns the new state directly, so no event wait is needed.
        Map<String, Object> state = map(panel.call("useModel", "id", "tiny"));
        assertEquals("tiny", state.get("model"));
        assertEquals("ready", state.get("phase"));
        // Without an id, the selected model goes.
        panel.call("deleteModel");
        // Calling deleteModel with no id removed the selected model, tiny, whose file is now gone.
        assertFalse(tiny.exists());
        state = map(panel.call("dictationState"));
        assertEquals("missing", state.get("phase"));
        assertEquals(false, model(state, "tiny").get("installed"));
    }

    @Test
    public void languageSetting() {
        panel = Panel.start();
        assertEquals("fr", map(panel.call("setDictationLanguage", "code", "fr")).get("language"));
        assertEquals("fr", app.getSharedPreferences("dev_keyboard", 0).getString("dictation_language", null));
        // Called without a code, the setting goes back to automatic detection.
        assertEquals("auto", map(panel.call("setDictationLanguage")).get("language"));
    }

    @Test
    public void dictationPluginAsksForTheMicrophone() throws Exception {
        install("base.en");
        panel = Panel.start();
        panel.call("requestMicrophone");
        ShadowActivity.PermissionsRequest asked = shadowOf(panel.activity).getLastRequestedPermission();
        // The request code must match the one passed back to onRequestPermissionsResult below.
        assertEquals(41, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        Map<String, Object> settings = map(panel.call("setPlugin", "id", "dictation", "on", true));
        assertTrue(((String) settings.get("plugins")).contains("dictation"));
        // Not granted yet, so enabling dictation asks again.
        assertNotSame(asked, shadowOf(panel.activity).getLastRequestedPermission());
        // The grant is made before the result is delivered, so the permission check that follows
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 0 is PackageManager.PERMISSION_GRANTED.
        panel.activity.onRequestPermissionsResult(41, asked.requestedPermissions, new int[] {0});
        assertEquals("ready", changed("microphone", true).get("phase"));
    }

    @Test
    public void micKeyRecordsTranscribesAndCommits() throws Exception {
        install("base.en");
        // The fr language is stored beforehand, and it shows up in the committed text as (fr).
        app.getSharedPreferences("dev_keyboard", 0).edit().putString("plugins", "dictation").putString("dictation_language", "fr").commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 16000 samples at 16000 Hz is exactly one second of 440 Hz audio.
        Tone tone = new Tone(440, 16000);
        ShadowAudioRecord.setSource(tone);
        KeyboardHarness keyboard = KeyboardHarness.start();
        keyboard.field.setText("Note:");
        keyboard.field.setSelection(5);
        keyboard.idle();
        keyboard.tap("MIC");
        assertEquals(DictationState.LISTENING, keyboard.view.dictation);
        // One 10-second deadline covers both waits below, so a stalled recording fails rather than
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        // Waits until the microphone has handed out every sample.
        while (tone.given < tone.samples.length && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        keyboard.idle();
        // A sine wave of amplitude 16000 must have pushed the reported input level above 0.1.
        assertTrue(keyboard.view.level > 0.1F);
        // A touch on the listening ring finishes.
        RectF ring = keyboard.bounds("SPACE");
        keyboard.down(ring.centerX(), ring.centerY());
        // Polls the field until the transcription replaces the original "Note:" or the deadline
        // passes.
        while (keyboard.text().equals("Note:") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            keyboard.idle();
        }
        // The expected text carries the tone's pitch, its one-second length and the fr setting,
        // appended after "Note:" with a space.
        assertEquals("Note: 440 Hz for 1.0 s (fr)", keyboard.text());
        assertEquals(DictationState.OFF, keyboard.view.dictation);
    }

    @Test
    public void micKeySaysWhatIsMissing() throws Exception {
        File model = install("base.en");
        app.getSharedPreferences("dev_keyboard", 0).edit().putString("plugins", "dictation").commit();
        KeyboardHarness keyboard = KeyboardHarness.start();
        // Without the microphone permission, the mic key opens MainActivity on the dictation
        // screen.
        keyboard.tap("MIC");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dictation", opened.getStringExtra("open"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        model.delete();
        // With the permission granted but the model file deleted, the key shows a toast and
        // dictation stays off.
        keyboard.tap("MIC");
        assertEquals("The dictation model isn't downloaded yet: Settings \u203a Dictation.", ShadowToast.getTextOfLatestToast());
        assertEquals(DictationState.OFF, keyboard.view.dictation);
    }

    /** A microphone that hears a tone of the given pitch for one second, then nothing. */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The array length is fixed, so the tone lasts one second only when the rate is 16000.
         */
        final short[] samples = new short[16000];
        /**
         * volatile because the recording thread advances this count while the test thread polls
         * it.
         */
        volatile int given;

        Tone(int hertz, int rate) {
            for (int i = 0; i < samples.length; i++) {
                // Math.PI comes first, so the expression is computed in doubles and i / rate is
                // not truncated. For example, i = 10 gives 2π × 0.275 ≈ 1.728 rad, sin ≈ 0.988,
                // and a sample of about 15803.
                samples[i] = (short) (16000 * Math.sin(2 * Math.PI * hertz * i / rate));
            }
        }

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            // Hands out as much as fits and is left. For example, with size 1024 and given 15360,
            // only 640 samples remain, so n = 640; after that n is 0.
            int n = Math.min(size, samples.length - given);
            System.arraycopy(samples, given, buffer, offset, n);
            given += n;
            // Once the tone is used up, the short sleep keeps the reading loop from spinning while
            // it returns nothing.
            if (n == 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the recording thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
            }
            return n;
        }
    }
}
