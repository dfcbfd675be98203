package com.altevio.devkeyboard;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AdaptiveKeyModel;
import unnamed.Action;
import unnamed.AiClient;
import unnamed.BackgroundTask;
import unnamed.BinaryMessenger;
import unnamed.CallTask;
import unnamed.ChannelNotifier;
import unnamed.ComparatorFactory;
import unnamed.Counter;
import unnamed.DevSettings;
import unnamed.EventSink;
import unnamed.Failure;
import unnamed.FileIoTask;
import unnamed.GhostApp;
import unnamed.GhostOnlineClient;
import unnamed.HostActivity;
import unnamed.Iterables;
import unnamed.ListUtils;
import unnamed.MapUtils;
import unnamed.MethodCallRouter;
import unnamed.MistakeDeque;
import unnamed.MistakeRecord;
import unnamed.MockingbirdStore;
import unnamed.ModelInfo;
import unnamed.Pair;
import unnamed.PhaseState;
import unnamed.Profile;
import unnamed.ProviderInfo;
import unnamed.RestorationHandler;
import unnamed.SafeLazy;
import unnamed.Sample;
import unnamed.StandardMessageCodec;
import unnamed.Strings;
import unnamed.UpdateManager;
import unnamed.WhisperModels;

/**
 * The companion app's main activity. Hosts the settings panel and reports the
 * keyboard's input-method, AI, dictation and update state to it over the
 * {@link EventSink} channel.
 */
public final class MainActivity extends HostActivity {

    public static final int NONE = 0;
    public EventSink channel;
    // Lazily created settings and input-method manager.
    public final SafeLazy prefsHolder = new SafeLazy(new BackgroundTask(this, 5));
    public final SafeLazy imeManagerHolder = new SafeLazy(new BackgroundTask(this, 6));

    // Panel section to open ("ai" / "profile"), taken from the launch intent's
    // "open" extra or set when a deep link or shared file is imported.
    public String pendingOpen;
    // Forwards in-app update status changes to the panel.
    public final ChannelNotifier installListener = new ChannelNotifier(this, 0);
    public MediaPlayer player; // stopped and released in onPause
    public boolean mounted;
    // Whether the profile export asked for by the panel includes the writing samples.
    public boolean ready;

    // Forwards dictation model download changes to the panel.
    public final ChannelNotifier downloadListener = new ChannelNotifier(this, 1);

    // Adaptive-key statistics: how many keys have a non-zero touch offset, the
    // mistake count and the five most frequent corrections.
    public final Map getAdaptiveStats() {
        AdaptiveKeyModel model = AdaptiveKeyModel.cache.forContext(this);
        MistakeDeque mistakes = model.mistakes;
        Float zero = 0.0F;
        Set keys = model.charStats.keySet();
        int adjusted = 0;
        for (Character key : (Set<Character>) keys) {
            // A key counts as adjusted only when its offset differs from (0, 0). The check fails
            // only if the int counter wraps past Integer.MAX_VALUE.
            if (!model.getOffset(key).equals(new Pair(zero, zero)) && ++adjusted < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        Pair keysPair = new Pair("keys", adjusted);
        Pair mistakesPair = new Pair("mistakes", mistakes.total);
        LinkedHashMap counts = new LinkedHashMap<>();
        for (MistakeRecord record : (Iterable<MistakeRecord>) mistakes) {
            // Key format is "from→to", e.g. "teh→the".
            String correction = record.typed + "\u2192" + record.intended;
            Object existing = counts.get(correction);
            if (existing == null && !counts.containsKey(correction)) {
                // The first occurrence of a correction starts a fresh Counter. LinkedHashMap keeps
                // first-seen order.
                existing = new Counter();
            }
            Counter counter = (Counter) existing;
            counter.count++;
            counts.put(correction, counter);
        }
        for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
            // Each Counter is replaced in place by its int count, so the entries sort and print as
            // plain numbers.
            entry.setValue(((Counter) entry.getValue()).count);
        }
        // At most five entries. There are fewer when fewer distinct corrections were recorded.
        Iterable top = Iterables.take(Iterables.sortedWith(counts.entrySet(), new ComparatorFactory(8)), 5);
        ArrayList common = new ArrayList<>(ListUtils.sizeHint(top));
        for (Map.Entry entry : (Iterable<Map.Entry>) top) {
            // Printed like "teh→the ×3".
            common.add(entry.getKey() + " \u00d7" + entry.getValue());
        }
        return MapUtils.mapOf(keysPair, mistakesPair, new Pair("common", common));
    }

    // AI state for the panel: providers, readiness, writing samples, the learned
    // profile and the Ghost companion's presence.
    public final Map getAiStatus() {
        // Samples are read once and reused for the total and both split counts below.
        List samples = MockingbirdStore.loadSamples(this);
        Profile profile = MockingbirdStore.loadProfile(this);
        Iterable providers = AiClient.providers;
        ArrayList providerList = new ArrayList<>(ListUtils.sizeHint(providers));
        Iterator iterator = providers.iterator();
        while (iterator.hasNext()) {
            ProviderInfo provider = (ProviderInfo) iterator.next();
            providerList.add(MapUtils.mapOf(
                    new Pair("id", provider.id),
                    new Pair("name", provider.displayName),
                    new Pair("defaultModel", provider.defaultModel),
                    new Pair("keyFrom", provider.keyFrom)));
        }
        Pair providersPair = new Pair("providers", providerList);
        Object resolved;
        try {
            // Any throwable just marks AI as not ready. The exception itself isn't reported.
            resolved = AiClient.loadConfig(getPrefs());
        } catch (Throwable e) {
            resolved = new Failure(e);
        }
        Pair readyPair = new Pair("ready", !(resolved instanceof Failure));
        Pair samplesPair = new Pair("samples", samples.size());
        // Chat and writing counts partition the samples, so chatSamples + writingSamples ==
        // samples.
        int chatCount = 0;
        for (Object sample : samples) {
            if (((Sample) sample).chat && ++chatCount < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        Pair chatPair = new Pair("chatSamples", chatCount);
        int writingCount = 0;
        for (Object sample : samples) {
            if (!((Sample) sample).chat && ++writingCount < 0) {
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        Pair writingPair = new Pair("writingSamples", writingCount);
        Map profileMap;
        if (profile != null) {
            profileMap = MapUtils.mapOf(
                    new Pair("text", profile.text),
                    new Pair("at", profile.timestamp),
                    new Pair("samples", profile.samples),
                    new Pair("provider", profile.provider),
                    new Pair("model", profile.model));
        } else {
            // With no learned profile yet, the "profile" key maps to null.
            profileMap = null;
        }
        Pair profilePair = new Pair("profile", profileMap);
        Pair trainingPair = new Pair("training", MockingbirdStore.enabled);
        Pair errorPair = new Pair("error", MockingbirdStore.lastPrompt);
        boolean ghostInstalled = GhostApp.findPackage(this) != null;
        return MapUtils.mapOf(
                providersPair,
                readyPair,
                samplesPair,
                chatPair,
                writingPair,
                profilePair,
                trainingPair,
                errorPair,
                new Pair("ghostInstalled", ghostInstalled),
                new Pair("ghostOnline", GhostOnlineClient.isSignedIn(this)));
    }

    // Runs a channel call on a background thread.
    public final void runInBackground(RestorationHandler result, Action call) {
        // Each call starts its own thread. Nothing limits how many run at once.
        new Thread(new CallTask(result, this, call, 4)).start();
    }

    // The panel's engine is ready: create the panel channel and answer its calls.
    @Override
    public final void configureMessenger(BinaryMessenger messenger) {
        channel = new EventSink(messenger, "devkeyboard/panel", StandardMessageCodec.INSTANCE);
        channel.setMessageHandler(new MethodCallRouter(this, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Surface in-app install results to the panel (single listener, unregistered
        // in onDestroy).
        ChannelNotifier listener = installListener;
        // Removed in onDestroy so the static listener list doesn't keep this activity alive.
        UpdateManager.listeners.add(listener);
        new DevSettings(this).migrateDefaults();
        // Holding the application context keeps this static field from referencing the activity.
        // It is set before notifyProgress.
        WhisperModels.appContext = getApplicationContext();
        WhisperModels.notifyProgress();
        // Push dictation download/progress/ready changes to the panel live.
        ChannelNotifier dlListener = downloadListener;
        WhisperModels.listeners.add(dlListener);
        // Remember which panel section to open on first mount.
        android.content.Intent startIntent = getIntent();
        pendingOpen = startIntent != null ? startIntent.getStringExtra("open") : null;
        // A ghostkbd://ghost-md deep link: import it and open the "ai" section.
        handleDeepLink(getIntent());
        handleShareIntent(getIntent());
        // Foreground update check when auto-update is enabled.
        if (new DevSettings(this).getFlag("auto_update")) UpdateManager.checkForUpdates(this, true, false);
    }

    @Override
    public final void onDestroy() {
        ChannelNotifier listener = installListener;
        // Mirrors the registrations in onCreate. Both must stay paired.
        UpdateManager.listeners.remove(listener);
        ChannelNotifier dlListener = downloadListener;
        WhisperModels.listeners.remove(dlListener);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        String extra = intent.getStringExtra("open");
        // Sent straight to a mounted panel. If the channel isn't set yet the request is dropped;
        // pendingOpen is not updated here.
        if (extra != null) { EventSink ch = channel; if (ch != null) ch.send("open", extra, null); }
        // A ghostkbd://ghost-md deep link tapped while the app is already open.
        handleDeepLink(intent);
        handleShareIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The keyboard's enabled/selected state changes outside the app, so push
        // the fresh status whenever the app comes to the foreground.
        EventSink ch = channel;
        if (ch != null) ch.send("statusChanged", getImeStatus(), null);
    }

    // Refresh the input-method status when the window regains focus.
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) { EventSink ch = channel; if (ch != null) ch.send("statusChanged", getImeStatus(), null); }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen shouldn't keep a sound playing (and must not leak).
        MediaPlayer mp = player;
        if (mp != null) {
            // stop() can throw in some player states. Swallowing it makes sure release() still
            // runs.
            try { mp.stop(); } catch (Throwable ignored) {}
            mp.release();
        }
        // Cleared so a later pause doesn't release the same player twice.
        player = null;
    }

    // Permission result: push the fresh dictation state.
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventSink ch = channel;
        if (ch != null) ch.send("dictationChanged", getDictationState(), null);
    }

    // Everything in the Dictation settings panel, assembled as one live snapshot
    // (also pushed via the dictationChanged event on permission results).
    public final LinkedHashMap getDictationState() {
        // Refreshed here too, so the static state has a context even when called from the
        // permission callback.
        WhisperModels.appContext = getApplicationContext();
        PhaseState ps = WhisperModels.currentStatus();
        ModelInfo sel = WhisperModels.selectedModel(this);
        Pair phasePair = new Pair("phase", ps.phase);
        Pair progressPair = new Pair("progress", ps.progress);
        Pair errorPair = new Pair("error", ps.error);
        Pair bytesPair = new Pair("bytes", sel.size);
        Pair modelPair = new Pair("model", sel.id);
        Iterable allModels = WhisperModels.MODELS;
        ArrayList modelList = new ArrayList<>(ListUtils.sizeHint(allModels));
        for (ModelInfo model : (Iterable<ModelInfo>) allModels) {
            Boolean installed = WhisperModels.isDownloaded(this, model);
            Boolean downloading = Strings.equal(WhisperModels.downloadingModel, model.id);
            // Progress is reported only for the model currently downloading, and is null for the
            // others.
            Double progress = Strings.equal(WhisperModels.downloadingModel, model.id) ? Double.valueOf(WhisperModels.downloadProgress) : null;
            modelList.add(MapUtils.mapOf(
                    new Pair("id", model.id),
                    new Pair("name", model.name),
                    new Pair("bytes", model.size),
                    new Pair("multilingual", model.multilingual),
                    new Pair("note", model.note),
                    new Pair("installed", installed),
                    new Pair("downloading", downloading),
                    new Pair("progress", progress),
                    new Pair("error", WhisperModels.failures.get(model.id))));
        }
        Map models = MapUtils.mapOf(phasePair, progressPair, errorPair, bytesPair, modelPair, new Pair("models", modelList));
        // Defaults to "auto" when no language was chosen.
        String selectedLang = getPrefs().prefs.getString("dictation_language", "auto");
        Iterable allLanguages = WhisperModels.LANGUAGES;
        ArrayList languageList = new ArrayList<>(ListUtils.sizeHint(allLanguages));
        for (Pair language : (Iterable<Pair>) allLanguages) {
            String code = (String) language.first;
            String name = (String) language.second;
            languageList.add(MapUtils.mapOf(new Pair("code", code), new Pair("name", name)));
        }
        // Model fields go in first and language and microphone after. LinkedHashMap keeps that
        // order.
        LinkedHashMap state = new LinkedHashMap();
        state.putAll(models);
        state.putAll(MapUtils.mapOf(
            new Pair("language", selectedLang),
            new Pair("languages", languageList),
            new Pair("microphone", checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED)));
        return state;
    }

    // File picker results (request codes 42 and 43) are read on a background thread.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        android.net.Uri uri = data.getData();
        // -1 is RESULT_OK. Cancelled or empty picks are ignored.
        if (uri == null || resultCode != RESULT_OK) return;
        if (requestCode == 42) {
            // 42 uses the same import mode (1) as shared files; 43 uses mode 0.
            new Thread(new FileIoTask(this, uri, 1)).start();
        } else if (requestCode == 43) {
            new Thread(new FileIoTask(this, uri, 0)).start();
        }
    }

    // The IME's runtime state: whether this keyboard is enabled and whether it is
    // selected as the default input method.
    public final Map<String, Object> getImeStatus() {
        List<InputMethodInfo> enabled = (List<InputMethodInfo>) ((InputMethodManager) imeManagerHolder.getValue()).getEnabledInputMethodList();
        boolean isEnabled = false;
        // Any enabled input method from this package counts as enabled.
        if (!enabled.isEmpty()) {
            Iterator<InputMethodInfo> it = enabled.iterator();
            while (it.hasNext()) {
                if (Strings.equal(it.next().getPackageName(), getPackageName())) {
                    isEnabled = true;
                    break;
                }
            }
        }
        String defaultIme = Settings.Secure.getString(getContentResolver(), "default_input_method");
        // An unset setting becomes "". unflattenFromString returns null for it, so "selected" is
        // false.
        if (defaultIme == null) defaultIme = "";
        ComponentName component = ComponentName.unflattenFromString(defaultIme);
        String selectedPackage = component != null ? component.getPackageName() : null;
        return MapUtils.mapOf(
                new Pair("enabled", Boolean.valueOf(isEnabled)),
                new Pair("selected", Boolean.valueOf(Strings.equal(selectedPackage, getPackageName()))));
    }

    public final DevSettings getPrefs() { return (DevSettings) prefsHolder.getValue(); }

    // Shared routing for URIs delivered via ACTION_SEND or ACTION_VIEW. Clears the
    // intent's action before importing the file and opening the "profile" section.
    public final void handleShareIntent(android.content.Intent startIntent) {
        if (startIntent == null) return;
        final String action = startIntent.getAction();
        android.net.Uri uri = null;
        if (action != null) {
            switch (action) {
                case "android.intent.action.SEND": {
                    Object raw = startIntent.getParcelableExtra("android.intent.extra.STREAM");
                    // A STREAM extra that isn't a Uri is ignored.
                    uri = (raw instanceof android.net.Uri) ? (android.net.Uri) raw : null;
                    break;
                }
                case "android.intent.action.VIEW":
                    uri = startIntent.getData();
                    break;
            }
        }
        // ghostkbd URIs are left to handleDeepLink.
        if (uri != null && !Strings.equal(uri.getScheme(), "ghostkbd")) {
            // Clearing the action means handling this intent again finds no URI, so the file isn't
            // imported twice.
            startIntent.setAction(null);
            pendingOpen = "profile";
            new Thread(new FileIoTask(this, uri, 1)).start();
        }
    }

    // The ghostkbd://ghost-md deep link: clears the intent's data, handles the link
    // on a background thread and opens the "ai" section.
    public final void handleDeepLink(android.content.Intent startIntent) {
        if (startIntent == null) return;
        android.net.Uri data = startIntent.getData();
        if (data != null && Strings.equal(data.getScheme(), "ghostkbd") && Strings.equal(data.getHost(), "ghost-md")) {
            // Clearing the data stops the link being handled again and stops handleShareIntent
            // seeing it as a VIEW URI.
            startIntent.setData(null);
            new Thread(new FileIoTask(this, data, 2)).start();
            pendingOpen = "ai";
        }
    }
}
