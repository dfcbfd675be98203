/*
 * Robolectric tests that drive the settings panel through its channel calls and events to export a
 * typing profile to a picked file, import it back, and accept one shared or opened from outside.
 * Each import or export goes through pick(), which answers the file picker the panel starts and
 * returns the map carried by the following profileDone event. The adaptive key model, the
 * Mockingbird sample store and the learned-word setting are shared across tests, so forget()
 * clears them before a test records data and close() clears them again afterwards.
 */
package com.altevio.devkeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdaptiveKeyModel;
import unnamed.DevSettings;
import unnamed.MistakeRecord;
import unnamed.MockingbirdStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Typing profile export and import, from the panel's channel, the file pickers and shared files. */
@RunWith(RobolectricTestRunner.class)
public class TypingProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this through Panel.start before anything else, because close() calls
     * forget() and close() on it.
     */
    private Panel panel;

    /** Leaves no aims, slips or samples behind for the other tests (they share the model and the store). */
    @After
    public void close() {
        forget();
        panel.close();
    }

    /**
     * Unchecked cast: panel calls and event payloads arrive as plain Objects holding string-keyed
     * maps.
     */
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /** Calls the panel's method, then answers the file picker it opened with the file, as the system does. */
    private Map<String, Object> pick(String method, int requestCode, File file, Object... args) {
        panel.call(method, args);
        // The request code tells the two pickers apart: 43 for export and 42 for import.
        ShadowActivity.IntentForResult started = shadowOf(panel.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Delivers RESULT_OK with the file's URI as data, which is the shape of a document
        // picker's answer.
        shadowOf(panel.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return map(panel.event("profileDone"));
    }

    private File file(String name, String text) throws Exception {
        // Writes into the cache directory and overwrites any earlier file of the same name.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Clears what a profile holds: key aims and slips, learned words, writing samples and style. */
    private void forget() {
        panel.call("adaptiveReset");
        panel.call("mockingbirdClear");
        panel.call("setSetting", "key", "learned_words", "value", "");
    }

    private static void samplesSaved() throws Exception {
        // Blocks until an empty task on the store's executor has run, so that sample writes queued
        // before it have been reached before the test reads or exports.
        MockingbirdStore.executor.submit(() -> { }).get();
    }

    @Test
    public void exportThenImportRestoresKeysSlipsWordsAndStyle() throws Exception {
        panel = Panel.start();
        // Clears first so that the export holds only the aim, slip, word, sample and style
        // recorded below.
        forget();
        AdaptiveKeyModel model = AdaptiveKeyModel.cache.forContext(app);
        model.recordTouch('e', 0.4f, 0.1f, 20);
        model.mistakes.addLast(new MistakeRecord(0.5f, 0.25f, 'r', 'e'));
        new DevSettings(app).addLearnedWord("kubectl");
        MockingbirdStore.addSample(app, "see you at eight", "org.chat", true);
        samplesSaved();
        // Writes the style profile file directly instead of going through a panel call.
        Files.write(new File(app.getFilesDir(), "mockingbird_profile.json").toPath(),
                "{\"text\":\"Short lines, no capitals.\",\"at\":1}".getBytes(StandardCharsets.UTF_8));
        // Snapshot of the aims, compared after the round trip to show the import restores them.
        Object aims = panel.call("adaptiveState");

        File file = new File(app.getCacheDir(), "profile.json");
        // The first export leaves samples out, and the next line checks that the sample text is
        // absent. The second export then overwrites the same file with samples included.
        assertEquals("{exported=true, error=null}", pick("profileExport", 43, file, "samples", false).toString());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("see you"));
        assertEquals("{exported=true, error=null}", pick("profileExport", 43, file, "samples", true).toString());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("ghost-typing-profile", json.getString("format"));
        assertEquals("{\"dx\":0.182,\"dy\":0.046,\"samples\":20}", json.getJSONObject("keys").getJSONObject("e").toString());
        assertEquals("[{\"pressed\":\"r\",\"meant\":\"e\",\"count\":1,\"x\":0.5,\"y\":0.25}]", json.getJSONArray("slips").toString());
        assertEquals("{\"learned\":[\"kubectl\"]}", json.getJSONObject("words").toString());
        assertEquals("{\"profile\":\"Short lines, no capitals.\",\"samples\":[{\"text\":\"see you at eight\",\"kind\":\"chat\"}]}",
                json.getJSONObject("style").toString());

        forget();
        // Aims, slips and style are skipped on import unless their plugins are on (see the last
        // test), so both plugins are enabled before importing.
        panel.call("setPlugin", "id", "adaptive", "on", true);
        panel.call("setPlugin", "id", "mockingbird", "on", true);
        // One result line per restored section. Source is read from the file, which names this
        // keyboard.
        assertEquals("{lines=[1 key aim blended in, 1 slip learned, 1 word added to autocorrect, Style profile replaced, "
                + "1 writing sample added], report=null, source=Ghost Keyboard, error=null}", pick("profileImport", 42, file).toString());
        // The imported sample is saved on the executor, so the test waits for it before reading
        // the chat sample count.
        samplesSaved();
        assertEquals(aims, panel.call("adaptiveState"));
        assertEquals("[kubectl]", new DevSettings(app).getLearnedWords().toString());
        Map<String, Object> style = map(panel.call("aiState"));
        assertEquals(1, style.get("chatSamples"));
        assertEquals("Short lines, no capitals.", map(style.get("profile")).get("text"));
        // The imported style profile records its source app as its provider.
        assertEquals("Imported from Ghost Keyboard", map(style.get("profile")).get("provider"));
    }
    @Test
    public void sharedOrOpenedFileIsImportedInTheProfileSection() throws Exception {
        // Two learned entries, but the result reports only one word added. The source's app and
        // model are joined as "Pad, m1".
        File file = file("shared.json", "{\"format\":\"ghost-typing-profile\",\"version\":1,\"source\":{\"app\":\"Pad\",\"model\":\"m1\"},"
                + "\"words\":{\"learned\":[\"grpc\",\"two words\"]},\"report\":\"Aims right.\"}");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Checks that the manifest routes a shared JSON file to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        panel = Panel.start(share, false);
        assertEquals("{lines=[1 word added to autocorrect], report=Aims right., source=Pad, m1, error=null}", panel.event("profileDone").toString());
        // After an import from an intent, the panel opens at its profile section.
        assertEquals("profile", panel.call("openAt"));
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/json");
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The same file delivered again to the running activity is imported again and still
        // reports one word added.
        panel.controller.newIntent(open);
        assertEquals("[1 word added to autocorrect]", map(panel.event("profileDone")).get("lines").toString());
        assertEquals("profile", panel.call("openAt"));
    }

    @Test
    public void otherFormatsAndOversizedFilesAreRefused() throws Exception {
        panel = Panel.start();
        assertEquals("That file isn't JSON", pick("profileImport", 42, file("a.json", "profile")).get("error"));
        assertEquals("That file isn't a Ghost typing profile (no \"format\": \"ghost-typing-profile\")",
                pick("profileImport", 42, file("b.json", "{\"format\":\"other\",\"version\":1}")).get("error"));
        assertEquals("That typing profile is version 2; this keyboard reads version 1",
                pick("profileImport", 42, file("c.json", "{\"format\":\"ghost-typing-profile\",\"version\":2}")).get("error"));
        File big = file("d.json", "{\"format\":\"ghost-typing-profile\",\"version\":1}");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // Extends the valid header to 8000001 bytes. The import refuses the file on size and
            // returns only an error, with every other field null.
            out.setLength(8000001);
        }
        assertEquals("{lines=null, report=null, source=null, error=That file is empty or too big}", pick("profileImport", 42, big).toString());
    }

    @Test
    public void aimsSlipsAndStyleWaitForTheirPlugins() throws Exception {
        // No plugin is enabled in this test, so each section that needs one is reported as
        // skipped.
        panel = Panel.start();
        forget();
        Object aims = panel.call("adaptiveState");
        File file = file("p.json", "{\"format\":\"ghost-typing-profile\",\"version\":1,\"keys\":{\"a\":{\"dx\":0.2,\"dy\":0}},"
                + "\"slips\":[{\"pressed\":\"s\",\"meant\":\"a\",\"x\":0.1,\"y\":0.5}],\"style\":{\"profile\":\"Terse.\"}}");
        assertEquals("[Key aims skipped: add Adaptive keys to use them, Slips skipped: add Adaptive keys to use them, "
                + "Writing style skipped: add Mockingbird to use it]", pick("profileImport", 42, file).get("lines").toString());
        // The skipped sections leave the aims and the style profile unchanged.
        assertEquals(aims, panel.call("adaptiveState"));
        assertNull(map(panel.call("aiState")).get("profile"));
    }
}
