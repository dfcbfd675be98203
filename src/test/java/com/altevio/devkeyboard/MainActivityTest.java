/*
 * Checks each job the settings panel asks of MainActivity by driving it through Panel, which sends
 * calls on the method channel and collects the events the app pushes back. The jobs covered are
 * keyboard status, opening system screens, typed settings and the plugin list, adaptive-key and
 * typing-stats reports, clipboard history, per-app profiles, sound previews, the section to open,
 * the microphone permission and error replies. Each test starts its own Panel and the @After
 * method tears it down. Tests that read counts first call the matching reset job, so the counts
 * start from zero.
 */
package com.altevio.devkeyboard;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdaptiveKeyModel;
import unnamed.KeyboardUtils;
import unnamed.MistakeRecord;
import unnamed.SoundPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings app's jobs, called by the panel over the method channel of the started app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, used where a test touches system services, secure settings or
     * shared preferences directly instead of going through the panel.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Panel panel;

    /**
     * Pauses, stops and destroys the activity after each test, so its listeners leave the static
     * lists; this relies on the test having assigned panel.
     */
    @After
    public void close() {
        panel.close();
    }

    /**
     * Unchecked cast for reading map replies; a reply that is not a Map fails here with a
     * ClassCastException.
     */
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @Test
    public void statusFollowsTheKeyboardOnResumeAndFocus() {
        panel = Panel.start();
        // No input method is enabled in the shadow manager yet, so the first pushed status is all
        // false.
        assertEquals("{enabled=false, selected=false}", panel.event("statusChanged").toString());
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), DevKeyboardService.class.getName(), "Dev", null);
        // Listing the service's InputMethodInfo as enabled flips enabled on the next status call,
        // while selected still waits for the default-method setting.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        assertEquals("{enabled=true, selected=false}", panel.call("status").toString());
        // Selected is read from the secure default_input_method setting matching this input
        // method's id.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", ime.getId());
        // The changed setting only produces a statusChanged event once the activity resumes, hence
        // the pause and resume.
        panel.controller.pause().resume();
        assertEquals("{enabled=true, selected=true}", panel.event("statusChanged").toString());
        // Regaining window focus pushes the status again, even though nothing changed.
        panel.controller.windowFocusChanged(true);
        assertEquals("{enabled=true, selected=true}", panel.event("statusChanged").toString());
    }

    @Test
    public void settingsScreensOpen() {
        panel = Panel.start();
        ShadowActivity activity = shadowOf(panel.activity);
        panel.call("openInputSettings");
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, activity.getNextStartedActivity().getAction());
        // showPicker answers with a null result.
        assertNull(panel.call("showPicker"));
        // Without an autofill screen the next one in the list opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SYNC_SETTINGS), new ResolveInfo());
        panel.call("openAutofillSettings");
        assertEquals(Settings.ACTION_SYNC_SETTINGS, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void settingsAreReadAndWrittenByType() {
        panel = Panel.start();
        assertNull(panel.call("setSetting", "key", "theme", "value", "light"));
        assertEquals("light", map(panel.call("getSettings")).get("theme"));
        // An unknown key is refused with the bad_setting code.
        assertEquals("bad_setting", assertThrows(Panel.ErrorReply.class, () -> panel.call("setSetting", "key", "nope", "value", "x")).code);
        // A known key given a value it does not accept is refused the same way.
        assertEquals("bad_setting", assertThrows(Panel.ErrorReply.class, () -> panel.call("setSetting", "key", "sound", "value", "on")).code);
        // vibrate reads as true even though this test never set it.
        assertEquals(true, map(panel.call("getSettings")).get("vibrate"));
    }

    @Test
    public void pluginsKeepTheKnownOrder() {
        panel = Panel.start();
        panel.call("setPlugin", "id", "swipe", "on", false);
        // Each setPlugin answers with the whole enabled list as a comma-joined string.
        assertEquals("autocorrect,clipboard,undo,emoji", map(panel.call("setPlugin", "id", "autocorrect", "on", true)).get("plugins"));
        // Re-enabling swipe puts it back at its fixed place after autocorrect, not at the end of
        // the list.
        assertEquals("autocorrect,swipe,clipboard,undo,emoji", map(panel.call("setPlugin", "id", "swipe", "on", true)).get("plugins"));
        assertEquals("bad_plugin", assertThrows(Panel.ErrorReply.class, () -> panel.call("setPlugin", "id", "nope", "on", true)).code);
    }

    @Test
    public void adaptiveKeysAreReportedAndReset() throws Exception {
        panel = Panel.start();
        // Clears what the cached model held before this test records its own touches.
        panel.call("adaptiveReset");
        AdaptiveKeyModel model = AdaptiveKeyModel.cache.forContext(app);
        model.recordTouch('e', 0.4f, 0f, 20);
        model.recordTouch('a', 0.4f, 0f, 3);
        for (char typed : "rrw".toCharArray()) {
            // Three mistakes aimed at 'e': 'r' typed twice and 'w' once. The report below groups
            // them by typed and intended key, most frequent first.
            model.mistakes.addLast(new MistakeRecord(0.5f, 0f, typed, 'e'));
        }
        // Persists the model to the adaptive_keys preferences that the reset below empties.
        model.save();
        assertEquals("{keys=1, mistakes=3, common=[r\u2192e \u00d72, w\u2192e \u00d71]}", panel.call("adaptiveState").toString());
        // The reset answers with the state it leaves behind, with every count at zero.
        assertEquals("{keys=0, mistakes=0, common=[]}", panel.call("adaptiveReset").toString());
        assertTrue(model.context.getSharedPreferences("adaptive_keys", 0).getAll().isEmpty());
    }

    @Test
    public void typingStatsAreReportedAndReset() {
        panel = Panel.start();
        panel.call("statsReset");
        ServiceController<DevKeyboardService> keyboard = startKeyboard();
        KeyboardUtils.recordTyping(keyboard.get(), "hello world ");
        // The stats report reads stored stats, so the recorded typing is flushed before statsState
        // is called.
        KeyboardUtils.flushStats(keyboard.get());
        Map today = map(map(panel.call("statsState")).get("today"));
        // "hello world " is 12 characters, trailing space included, and 2 words.
        assertEquals(12, today.get("chars"));
        assertEquals(2, today.get("words"));
        assertEquals(0, map(map(panel.call("statsReset")).get("today")).get("chars"));
        // The reset removes the stored stats entry outright.
        assertNull(app.getSharedPreferences("typing_stats", 0).getString("stats", null));
        keyboard.destroy();
    }

    @Test
    public void clipboardHistoryIsCountedAndCleared() {
        panel = Panel.start();
        panel.call("clearClipboard");
        // Copies are recorded by the keyboard service, so it must be running before the clipboard
        // changes.
        ServiceController<DevKeyboardService> keyboard = startKeyboard();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "one"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "two"));
        assertEquals(2, map(panel.call("clipboardState")).get("count"));
        panel.call("clearClipboard");
        assertEquals(0, map(panel.call("clipboardState")).get("count"));
        // A cleared history is stored as an empty JSON array.
        assertEquals("[]", app.getSharedPreferences("clip_history", 0).getString("clips", null));
        keyboard.destroy();
    }

    @Test
    public void appProfilesAreAddedSetAndRemoved() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.demo.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Demo Notes";
        // The package has to be installed so that profileAdd can read its label, Demo Notes.
        shadowOf(app.getPackageManager()).installPackage(notes);
        panel = Panel.start();
        assertEquals("{profiles=[{package=org.demo.notes, label=Demo Notes, values={}}], recent=[]}",
                panel.call("profileAdd", "package", "org.demo.notes").toString());
        panel.call("profileSet", "package", "org.demo.notes", "key", "autocorrect", "value", false);
        // Each profileSet answers with the full state. Setting theme to true leaves the values
        // holding only autocorrect=false.
        assertEquals("{profiles=[{package=org.demo.notes, label=Demo Notes, values={autocorrect=false}}], recent=[]}",
                panel.call("profileSet", "package", "org.demo.notes", "key", "theme", "value", true).toString());
        assertEquals("{profiles=[], recent=[]}", panel.call("profileRemove", "package", "org.demo.notes").toString());
        // A removed profile is gone from a later read as well.
        assertEquals("{profiles=[], recent=[]}", panel.call("profilesState").toString());
    }

    @Test
    public void soundsPlayAndStop() {
        panel = Panel.start();
        panel.call("setSetting", "key", "stock_sound", "value", "velvet");
        // The play id before sampling; one sample must raise it by exactly one.
        int token = SoundPlayer.lastPlayId;
        panel.call("sampleSound");
        // The sample plays from work posted to the main looper, so the looper is run before
        // checking.
        Panel.idle();
        assertEquals("velvet", SoundPlayer.currentSound);
        assertEquals(token + 1, SoundPlayer.lastPlayId);
        // A missing asset answers false instead of an error.
        assertEquals(false, panel.call("playAsset", "asset", "sounds/none.wav"));
        assertEquals(true, panel.call("playAsset", "asset", "sounds/preview.wav"));
        assertTrue(panel.activity.player.isPlaying());
        // Panel.start makes every source last 100 ms, so after 200 ms playback has completed and
        // the activity has dropped its player.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(panel.activity.player);
        panel.call("playAsset", "asset", "sounds/preview.wav");
        // stopAudio drops the player right away, without waiting for playback to end.
        panel.call("stopAudio");
        assertNull(panel.activity.player);
    }

    @Test
    public void theSectionToOpenIsHandedOnce() {
        panel = Panel.start(new Intent(app, MainActivity.class).putExtra("open", "ai"), false);
        assertEquals("ai", panel.call("openAt"));
        // The section from the launch intent is handed over once; a second openAt gets null.
        assertNull(panel.call("openAt"));
        panel.controller.newIntent(new Intent(app, MainActivity.class).putExtra("open", "dictation"));
        // A later intent is pushed to the panel as an open event instead.
        assertEquals("dictation", panel.event("open"));
    }

    @Test
    public void microphoneIsAskedForAndReported() {
        panel = Panel.start();
        panel.call("requestMicrophone");
        ShadowActivity.PermissionsRequest request = shadowOf(panel.activity).getLastRequestedPermission();
        // 41 is the request code the app uses for the microphone.
        assertEquals(41, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        shadowOf(panel.activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // event takes the oldest matching event, so earlier dictationChanged events are discarded
        // first; otherwise the check would read a stale one.
        panel.events.clear();
        // 0 is PackageManager.PERMISSION_GRANTED.
        panel.activity.onRequestPermissionsResult(41, request.requestedPermissions, new int[]{0});
        assertEquals(true, map(panel.event("dictationChanged")).get("microphone"));
    }

    @Test
    public void unknownCallsAndFailedJobsAnswerAsSuch() {
        panel = Panel.start();
        // A call no handler answers comes back as a null reply, which Panel turns into a
        // notImplemented error.
        assertEquals("notImplemented", assertThrows(Panel.ErrorReply.class, () -> panel.call("nope")).code);
        // A job run in the background that fails answers with its error.
        Panel.ErrorReply error = assertThrows(Panel.ErrorReply.class, () -> panel.call("aiTest"));
        // ErrorReply joins code and message with ": ", so the job failed with the code ai.
        assertEquals("ai: Add your Claude key in Settings \u203a AI", error.getMessage());
    }

    /** Starts the keyboard, whose update check is just done. */
    private ServiceController<DevKeyboardService> startKeyboard() {
        // Stores now as the last update check, so the service created next finds a fresh check and
        // does not contact the update server.
        app.getSharedPreferences("dev_keyboard_updates", 0).edit().putLong("checked_at", System.currentTimeMillis()).commit();
        // Only created: the service runs but no input is started on it.
        return Robolectric.buildService(DevKeyboardService.class).create();
    }
}
