/*
 * Dispatches named calls to the activity's features: settings, per-app profiles, plugins,
 * dictation models, updates, clipboard and typing statistics, audio playback and system settings
 * screens. Each interface method reads the single delegate field differently. matches treats it as
 * an array of classes, onCall as the MainActivity, and reply as another router whose own delegate
 * is a HandledCallback. An instance therefore works only in the role its delegate was built for.
 * onCall reads the method name and arguments from MethodCall and answers through the
 * RestorationHandler with a result, an error or clearRestoration. Much of the state it changes is
 * static on helper classes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.altevio.devkeyboard.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MethodCallRouter implements ViewMatcher, CallHandler, ReplyHandler {
    /**
     * Untyped so that one class can serve three roles; the cast in each method throws
     * ClassCastException if the instance was built for a different role.
     */
    public final Object delegate;

    /**
     * Stores only the activity, which onCall later casts back.
     */
    public MethodCallRouter(MainActivity mainActivity, Triple triple) {
        this.delegate = mainActivity;
    }

    public MethodCallRouter(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * True when the view is an instance of any class in the delegate array, so subclasses match
     * too; an empty array matches nothing.
     */
    @Override
    public boolean matches(View view) {
        for (Class cls : (Class[]) this.delegate) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every case returns from inside the switch after handling its name; a name not listed leaves
     * the switch and ends in clearRestoration. A null method name throws NullPointerException, as
     * switching on a null String does.
     */
    @Override
    public void onCall(MethodCall methodCall, RestorationHandler restorationHandler) {
        MainActivity mainActivity = (MainActivity) this.delegate;
        int i = MainActivity.NONE;
        methodCall.getClass();
        boolean pluginsSaved = false;
        switch ((String) methodCall.method) {
            case "adaptiveReset":
                // Resets both the in-memory model and its saved copy: stats and mistakes are
                // emptied, dirty is cleared, the decay clock restarts at the current time, and the
                // adaptive_keys preferences are wiped before the fresh stats are sent back.
                AdaptiveKeyModel adaptiveKeyModelForContext = AdaptiveKeyModel.cache.forContext(mainActivity);
                adaptiveKeyModelForContext.charStats.clear();
                adaptiveKeyModelForContext.mistakes.clear();
                adaptiveKeyModelForContext.dirty = false;
                adaptiveKeyModelForContext.lastDecayTime = System.currentTimeMillis();
                adaptiveKeyModelForContext.context.getSharedPreferences("adaptive_keys", 0).edit().clear().apply();
                restorationHandler.sendResult(mainActivity.getAdaptiveStats());
                return;
            case "adaptiveState":
                restorationHandler.sendResult(mainActivity.getAdaptiveStats());
                return;
            case "aiModels":
                // No reply is sent here; the handler and a BackgroundTask of kind 0 go to
                // runInBackground. The aiTest, ghost and githubCheck cases follow the same pattern
                // with kinds 1 to 4.
                mainActivity.runInBackground(restorationHandler, new BackgroundTask(mainActivity, 0));
                return;
            case "aiState":
                restorationHandler.sendResult(mainActivity.getAiStatus());
                return;
            case "aiTest":
                mainActivity.runInBackground(restorationHandler, new BackgroundTask(mainActivity, 1));
                return;
            case "checkUpdate":
                UpdateStatus updateStatus = UpdateManager.status;
                // install is true only when the argument is exactly Boolean.TRUE, so a missing or
                // false value only checks. The reply is null and carries no check result.
                UpdateManager.checkForUpdates(mainActivity, Strings.areEqual(methodCall.argument("install"), Boolean.TRUE), false);
                restorationHandler.sendResult(null);
                return;
            case "clearClipboard":
                mainActivity.getClass();
                // Empties the loaded history, saves an empty list and forgets the last clip, so
                // the reply count is fixed at 0.
                KeyboardUtils.loadClipHistory(mainActivity).clear();
                KeyboardUtils.saveClipHistory(mainActivity, EmptyList.INSTANCE);
                KeyboardUtils.lastClip = null;
                restorationHandler.sendResult(Collections.singletonMap("count", 0));
                return;
            case "clipboardState":
                mainActivity.getClass();
                // Replies with the size of the saved history in a one-entry count map.
                restorationHandler.sendResult(Collections.singletonMap("count", ListUtils.asList(KeyboardUtils.loadClipHistory(mainActivity)).size()));
                return;
            case "deleteModel":
                // A missing id falls back to the selected model. If that model is the one
                // downloading, cancelRequested is set. Then both the finished file and its partial
                // copy are deleted: for a model file model.bin, the partial is model.bin.part. Its
                // failure record is dropped and notifyProgress is called.
                String str = (String) methodCall.argument("id");
                List modelList = WhisperModels.MODELS;
                ModelInfo modelSelectedModel;
                if (str == null) {
                    modelSelectedModel = WhisperModels.selectedModel(mainActivity);
                } else {
                    modelSelectedModel = WhisperModels.findModel(str);
                }
                mainActivity.getClass();
                if (Strings.areEqual(WhisperModels.downloadingModel, modelSelectedModel.id)) {
                    WhisperModels.cancelRequested = true;
                }
                WhisperModels.modelFile(mainActivity, modelSelectedModel).delete();
                new File(WhisperModels.modelFile(mainActivity, modelSelectedModel).getPath() + ".part").delete();
                WhisperModels.failures.remove(modelSelectedModel.id);
                WhisperModels.notifyProgress();
                restorationHandler.sendResult(null);
                return;
            case "downloadModel":
                String modelId = (String) methodCall.argument("id");
                List models = WhisperModels.MODELS;
                // Uses the same id fallback as deleteModel; the reply is sent straight after
                // ensureModel returns.
                WhisperModels.ensureModel(mainActivity, modelId == null ? WhisperModels.selectedModel(mainActivity) : WhisperModels.findModel(modelId));
                restorationHandler.sendResult(null);
                return;
            case "dictationState":
                restorationHandler.sendResult(mainActivity.getDictationState());
                return;
            case "ghostSignIn":
                mainActivity.runInBackground(restorationHandler, new BackgroundTask(mainActivity, 2));
                return;
            case "ghostSignOut":
                mainActivity.runInBackground(restorationHandler, new BackgroundTask(mainActivity, 3));
                return;
            case "githubCheck":
                mainActivity.runInBackground(restorationHandler, new BackgroundTask(mainActivity, 4));
                return;
            case "getSettings":
                restorationHandler.sendResult(mainActivity.getPrefs().getAllSettings());
                return;
            case "installUpdate":
                // Without permission to install packages, the system screen for allowing unknown
                // sources for this package opens, and the reply is null with no install started.
                // With permission but no known release, a check runs with install set. Otherwise a
                // kind 9 task gets the application context and the release info.
                if (!mainActivity.getPackageManager().canRequestPackageInstalls()) {
                    mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())));
                } else {
                    UpdateStatus status = UpdateManager.status;
                    ReleaseInfo releaseInfo = UpdateManager.status.info;
                    if (releaseInfo == null) {
                        UpdateManager.checkForUpdates(mainActivity, true, false);
                    } else {
                        Context applicationContext = mainActivity.getApplicationContext();
                        // only one install runs at a time
                        if (!UpdateManager.checking) {
                            UpdateManager.checking = true;
                            UpdateManager.executor.execute(new TaskRunnable(9, applicationContext, releaseInfo));
                        }
                    }
                }
                restorationHandler.sendResult(null);
                return;
            case "mockingbirdClear":
                // Under MockingbirdStore.lock the sample cache becomes a new empty list, both
                // stored sample and profile files are deleted and lastPrompt is cleared; the
                // enabled flag is left as it is.
                boolean wasEnabled = MockingbirdStore.enabled;
                synchronized (MockingbirdStore.lock) {
                    MockingbirdStore.sampleCache = new ArrayList();
                    new File(mainActivity.getFilesDir(), "mockingbird_samples.json").delete();
                    new File(mainActivity.getFilesDir(), "mockingbird_profile.json").delete();
                    MockingbirdStore.lastPrompt = null;
                }
                restorationHandler.sendResult(mainActivity.getAiStatus());
                return;
            case "mockingbirdTrain":
                boolean alreadyTraining = MockingbirdStore.enabled;
                // Replies through this runner on the path that starts training.
                ActionRunner trainCallback = new ActionRunner(2, mainActivity, restorationHandler);
                mainActivity.getClass();
                // If enabled is already set, nothing is started and the reply is the AI status, which
                // shows the training under way. Otherwise the flag is set before queueing, and the
                // reply goes through trainCallback.
                if (MockingbirdStore.enabled) {
                    restorationHandler.sendResult(mainActivity.getAiStatus());
                    return;
                }
                MockingbirdStore.enabled = true;
                MockingbirdStore.lastPrompt = null;
                Context trainContext = mainActivity.getApplicationContext();
                // The task receives the callback and the application context, not the activity.
                MockingbirdStore.executor.execute(new TaskRunnable(8, trainCallback, trainContext));
                return;
            case "openAt":
                // Each pending open value is handed out once: the first call after it is set gets
                // it, and later calls get null until it is set again.
                restorationHandler.sendResult(mainActivity.pendingOpen);
                mainActivity.pendingOpen = null;
                return;
            case "openAutofillSettings":
                // Tries the autofill, sync and general settings screens in that order. If none
                // starts, the loop ends with no error and the reply is still null.
                for (Intent intent : (List<Intent>) CollectionUtilsKt.listOfArray(new Intent[]{new Intent("android.settings.AUTOFILL_SETTINGS"), new Intent("android.settings.SYNC_SETTINGS"), new Intent("android.settings.SETTINGS")})) {
                    Object launchOutcome;
                    try {
                        mainActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        launchOutcome = Unit.INSTANCE;
                    } catch (Throwable error) {
                        launchOutcome = new Failure(error);
                    }
                    // stop at the first settings screen that could be opened
                    if (!(launchOutcome instanceof Failure)) {
                        break;
                    }
                }
                restorationHandler.sendResult(null);
                return;
            case "openInputSettings":
                Intent settingsIntent = new Intent("android.settings.INPUT_METHOD_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.getClass();
                mainActivity.startActivity(settingsIntent);
                restorationHandler.sendResult(null);
                return;
            case "playAsset":
                // A missing asset name becomes an empty string and is still joined onto the assets
                // directory path.
                String assetName = (String) methodCall.argument("asset");
                if (assetName == null) {
                    assetName = "";
                }
                MediaPlayer mediaPlayer = mainActivity.player;
                // Any previous player is stopped and released first. MediaPlayer.stop throws in
                // some player states, and that is ignored so release still runs.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                    } catch (Throwable ignored) {
                    }
                    mediaPlayer.release();
                }
                mainActivity.player = null;
                Object playResult;
                try {
                    // The path is the binding's assets directory joined with the name by
                    // File.separator; for example, dir and click.wav give dir/click.wav.
                    String assetPath = (String) ((AssetBinding) MethodCall.instance().method).assets.assetsDir + File.separator + assetName;
                    AssetFileDescriptor assetFileDescriptorOpenFd = mainActivity.getAssets().openFd(assetPath);
                    MediaPlayer newPlayer = null;
                    try {
                        newPlayer = new MediaPlayer();
                        newPlayer.setDataSource(assetFileDescriptorOpenFd.getFileDescriptor(), assetFileDescriptorOpenFd.getStartOffset(), assetFileDescriptorOpenFd.getLength());
                        newPlayer.setOnCompletionListener(new PlaybackCompletionListener(mainActivity));
                        newPlayer.prepare();
                        newPlayer.start();
                        // The player is stored only after it starts, so any failure leaves
                        // mainActivity.player null.
                        mainActivity.player = newPlayer;
                    } catch (Throwable playError) {
                        // release the unstored player and close the descriptor before passing the
                        // failure on
                        if (newPlayer != null) {
                            newPlayer.release();
                        }
                        IoUtils.closeFinally(assetFileDescriptorOpenFd, playError);
                        throw playError;
                    }
                    // setDataSource has already returned here, after which MediaPlayer no longer
                    // needs the caller's descriptor kept open.
                    assetFileDescriptorOpenFd.close();
                    playResult = Boolean.TRUE;
                } catch (Throwable error) {
                    playResult = new Failure(error);
                }
                // The reply is true if playback started and false on any failure, including a
                // missing asset.
                restorationHandler.sendResult((Boolean) (playResult instanceof Failure ? Boolean.FALSE : playResult));
                return;
            case "profileAdd":
                List addKeys = AppProfileStore.profileKeys;
                DevSettings prefs = mainActivity.getPrefs();
                String packageToAdd = (String) methodCall.argument("package");
                if (packageToAdd == null) {
                    packageToAdd = "";
                }
                prefs.getClass();
                // A blank package name changes nothing, but the current profiles are still sent
                // back.
                if (!StringUtils.isBlank(packageToAdd)) {
                    AppProfileStore.updateProfiles(prefs, new ActionRunner(0, packageToAdd, mainActivity));
                }
                restorationHandler.sendResult(AppProfileStore.buildExportMap(mainActivity.getPrefs()));
                return;
            case "profileExport":
                // ready records whether samples was exactly true, set before the save-document
                // screen opens with request code 43.
                mainActivity.ready = Strings.areEqual(methodCall.argument("samples"), Boolean.TRUE);
                Intent intentType = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("application/json");
                intentType.getClass();
                Intent intentPutExtra = intentType.putExtra("android.intent.extra.TITLE", "ghost-typing-profile.json");
                intentPutExtra.getClass();
                // If no app can handle the intent, the error is ignored; the reply is null either
                // way and does not carry the chosen document.
                try {
                    mainActivity.startActivityForResult(intentPutExtra, 43);
                } catch (Throwable ignored) {
                }
                restorationHandler.sendResult(null);
                return;
            case "profileImport":
                Intent pickerIntent = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/json", "text/plain", "application/octet-stream"});
                pickerIntent.getClass();
                try {
                    mainActivity.startActivityForResult(pickerIntent, 42);
                } catch (Throwable ignored) {
                }
                restorationHandler.sendResult(null);
                return;
            case "profileRemove":
                List removeKeys = AppProfileStore.profileKeys;
                DevSettings removePrefs = mainActivity.getPrefs();
                String packageToRemove = (String) methodCall.argument("package");
                if (packageToRemove == null) {
                    packageToRemove = "";
                }
                removePrefs.getClass();
                // Unlike profileAdd, there is no blank check; an empty package name is passed to
                // the editor as it is.
                AppProfileStore.updateProfiles(removePrefs, new ProfileRemoveEditor(packageToRemove, 0));
                restorationHandler.sendResult(AppProfileStore.buildExportMap(mainActivity.getPrefs()));
                return;
            case "profileSet":
                List setKeys = AppProfileStore.profileKeys;
                DevSettings profilePrefs = mainActivity.getPrefs();
                String packageName = (String) methodCall.argument("package");
                if (packageName == null) {
                    packageName = "";
                }
                String profileKey = (String) methodCall.argument("key");
                if (profileKey == null) {
                    profileKey = "";
                }
                Boolean bool = (Boolean) methodCall.argument("value");
                profilePrefs.getClass();
                // Only keys listed in profileKeys are written. The value is null when the argument
                // is missing.
                if (AppProfileStore.profileKeys.contains(profileKey)) {
                    AppProfileStore.updateProfiles(profilePrefs, new ProfileSetEditor(packageName, bool, profileKey));
                }
                restorationHandler.sendResult(AppProfileStore.buildExportMap(mainActivity.getPrefs()));
                return;
            case "profilesState":
                List stateKeys = AppProfileStore.profileKeys;
                restorationHandler.sendResult(AppProfileStore.buildExportMap(mainActivity.getPrefs()));
                return;
            case "requestMicrophone":
                // Request code 41, the same one the dictation plugin path uses.
                mainActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 41);
                restorationHandler.sendResult(null);
                return;
            case "sampleSound":
                String packName = (String) methodCall.argument("pack");
                if (packName == null) {
                    // Without a pack argument, the stock sound from settings is sampled.
                    packName = mainActivity.getPrefs().getStockSound();
                }
                LinkedHashMap packCache = SoundPlayer.soundLabels;
                float volume = mainActivity.getPrefs().getSoundVolume();
                // the preview never plays below a minimum volume
                float sampleVolume = volume < 0.15F ? 0.15F : volume;
                // Each sample call takes a new token from the incremented counter and passes it
                // with the volume to SamplePlayback.
                SoundPlayer.lastPlayId++;
                int token = SoundPlayer.lastPlayId;
                SoundPlayer.loadSound(mainActivity, packName, new SamplePlayback(sampleVolume, token));
                restorationHandler.sendResult(null);
                return;
            case "setDictationLanguage":
                DevSettings languagePrefs = mainActivity.getPrefs();
                String languageCode = (String) methodCall.argument("code");
                if (languageCode == null) {
                    // A missing code stores auto.
                    languageCode = "auto";
                }
                languagePrefs.updateSetting(languageCode, "dictation_language");
                restorationHandler.sendResult(mainActivity.getDictationState());
                return;
            case "setPlugin":
                String pluginId = (String) methodCall.argument("id");
                if (pluginId == null) {
                    pluginId = "";
                }
                // on counts only when it is exactly Boolean.TRUE; anything else turns the plugin
                // off.
                boolean zAreEqual = Strings.areEqual(methodCall.argument("on"), Boolean.TRUE);
                List pluginList = PluginSettings.KNOWN_PLUGINS;
                DevSettings pluginPrefs = mainActivity.getPrefs();
                pluginPrefs.getClass();
                List knownPlugins = PluginSettings.KNOWN_PLUGINS;
                // An unknown id leaves pluginsSaved false and leads to the bad_plugin error. The same
                // error follows if the store rejects the joined list.
                if (knownPlugins.contains(pluginId)) {
                    Set enabledPlugins = PluginSettings.getEnabledPlugins(pluginPrefs);
                    LinkedHashSet linkedHashSet = new LinkedHashSet(enabledPlugins);
                    if (zAreEqual) {
                        linkedHashSet.add(pluginId);
                    } else {
                        linkedHashSet.remove(pluginId);
                    }
                    // keep the stored list in the known plugin order
                    ArrayList arrayList = new ArrayList();
                    // Rebuilding from knownPlugins keeps their order and drops stored ids that are
                    // not known. With known a, b, c, enabled c, a, and b switched on, the stored
                    // value is a,b,c.
                    for (Object obj : knownPlugins) {
                        if (linkedHashSet.contains((String) obj)) {
                            arrayList.add(obj);
                        }
                    }
                    pluginsSaved = pluginPrefs.updateSetting(ListUtils.join(arrayList, ",", null, null, null, 62), "plugins");
                }
                if (!pluginsSaved) {
                    restorationHandler.sendRestorationError("bad_plugin", "Unknown plugin: ".concat(pluginId), null);
                    return;
                }
                // Switching dictation on also calls ensureModel for the selected model and asks
                // for the microphone if it is not yet granted; the reply is the full settings map
                // either way.
                if (pluginId.equals("dictation") && zAreEqual) {
                    List dictationModels = WhisperModels.MODELS;
                    WhisperModels.ensureModel(mainActivity, WhisperModels.selectedModel(mainActivity));
                    if (mainActivity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        mainActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 41);
                    }
                }
                restorationHandler.sendResult(mainActivity.getPrefs().getAllSettings());
                return;
            case "setSetting":
                String settingKey = (String) methodCall.argument("key");
                // A missing key, or a value that updateSetting rejects, gives bad_setting;
                // checking the value's type is left to updateSetting.
                if (settingKey == null || !mainActivity.getPrefs().updateSetting(methodCall.argument("value"), settingKey)) {
                    restorationHandler.sendRestorationError("bad_setting", "Unknown setting or wrong type: " + settingKey, null);
                    return;
                }
                restorationHandler.sendResult(null);
                return;
            case "showPicker":
                ((InputMethodManager) mainActivity.imeManagerHolder.getValue()).showInputMethodPicker();
                restorationHandler.sendResult(null);
                return;
            case "statsReset":
                mainActivity.getClass();
                // Replaces the per-day map, zeroes the first 26 letter counts and clears the
                // in-memory typing flags and unsaved counter. Then only the stats entry is removed
                // from typing_stats before a fresh summary is sent.
                KeyboardUtils.dayStats = new TreeMap();
                Arrays.fill(KeyboardUtils.letterCounts, 0, 26, 0);
                KeyboardUtils.lastTickMillis = 0L;
                KeyboardUtils.wordInProgress = false;
                KeyboardUtils.statsDirty = false;
                KeyboardUtils.unsavedEvents = 0;
                mainActivity.getSharedPreferences("typing_stats", 0).edit().remove("stats").apply();
                restorationHandler.sendResult(KeyboardUtils.buildStatsSummary(mainActivity));
                return;
            case "statsState":
                restorationHandler.sendResult(KeyboardUtils.buildStatsSummary(mainActivity));
                return;
            case "status":
                restorationHandler.sendResult(mainActivity.getImeStatus());
                return;
            case "stopAudio":
                MediaPlayer currentPlayer = mainActivity.player;
                // Same stop-then-release sequence as playAsset, followed by clearing the stored
                // player.
                if (currentPlayer != null) {
                    try {
                        currentPlayer.stop();
                    } catch (Throwable ignored) {
                    }
                    currentPlayer.release();
                }
                mainActivity.player = null;
                restorationHandler.sendResult(null);
                return;
            case "updateState":
                UpdateStatus currentStatus = UpdateManager.status;
                restorationHandler.sendResult(currentStatus.describe(mainActivity));
                return;
            case "useModel":
                List modelChoices = WhisperModels.MODELS;
                // findModel gets the id as given, even null. The found model's id is saved as
                // whisper_model before ensureModel runs, and the reply is the new dictation state.
                ModelInfo chosenModel = WhisperModels.findModel((String) methodCall.argument("id"));
                mainActivity.getPrefs().updateSetting(chosenModel.id, "whisper_model");
                WhisperModels.ensureModel(mainActivity, chosenModel);
                restorationHandler.sendResult(mainActivity.getDictationState());
                return;
        }
        // Reached only for method names that no case handles.
        restorationHandler.clearRestoration();
    }

    @Override
    public void reply(Object obj) {
        MethodCallRouter methodCallRouter = (MethodCallRouter) this.delegate;
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((HandledCallback) methodCallRouter.delegate).onHandled(handled);
    }
}
