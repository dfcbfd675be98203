/*
 * Runs one of several unrelated jobs chosen by taskId, with two untyped arguments whose types
 * depend on that id. Some jobs deliver results to callbacks: dictation text or errors, fetched
 * bytes, a key flash, or outcomes forwarded to a result handler or event channel. Others do
 * blocking work. One fetches bytes and posts them back as task 4 on the main handler. Others build
 * a writing-style profile through an AI completion, download and install an update, or download a
 * speech model from a list of base URLs. Every case casts its arguments, so each id must be paired
 * with arguments of the expected types.
 */
package unnamed;

import android.content.Context;

import com.altevio.devkeyboard.DevKeyboardService;
import com.altevio.devkeyboard.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object arg1;
    public final Object arg2;

    public TaskRunnable(int taskId, Object arg1, Object arg2) {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // A throwable without a message is reported with a fixed fallback text.
                Throwable throwable = (Throwable) this.arg2;
                String transcriptionMessage = throwable.getMessage();
                ((DevKeyboardService) this.arg1).onDictationError(transcriptionMessage == null ? "Transcription failed." : transcriptionMessage);
                return;
            case 1:
                ((DevKeyboardService) this.arg1).onDictationResult((String) this.arg2);
                return;
            case 2:
                Option option = (Option) this.arg1;
                Mapper mapper = (Mapper) this.arg2;
                // The mapper runs only while the option's cachedFlag is false.
                if (!option.cachedFlag) {
                    mapper.map(option);
                    return;
                }
                return;
            case 3:
                String str = (String) this.arg1;
                Mapper bytesCallback = (Mapper) this.arg2;
                Object fetched;
                // Any throwable from the fetch is captured in a Failure instead of propagating out
                // of run.
                try {
                    fetched = GiphyApi.fetchBytes(str);
                } catch (Throwable th) {
                    fetched = new Failure(th);
                }
                // A failure becomes null bytes, so the callback receives null on error. The result
                // is posted as task 4 so that the callback runs on the main handler's thread.
                byte[] bytes = (byte[]) (!(fetched instanceof Failure) ? fetched : null);
                GiphyApi.mainHandler.post(new TaskRunnable(4, bytesCallback, bytes));
                return;
            case 4:
                ((Mapper) this.arg1).map((byte[]) this.arg2);
                return;
            case 5:
                KeyboardView.flashKey((KeyboardView) this.arg1, (Pair) this.arg2);
                return;
            case 6:
                Object outcome = this.arg1;
                RestorationHandler flutterResult = (RestorationHandler) this.arg2;
                // A non-Failure outcome is sent as the result. When ResultUtils.getError returns a
                // throwable, an error with code "ai" is sent, and its message falls back to a
                // fixed text.
                if (!(outcome instanceof Failure)) {
                    flutterResult.sendResult(outcome);
                }
                Throwable aiError = ResultUtils.getError(outcome);
                if (aiError != null) {
                    String aiMessage = aiError.getMessage();
                    flutterResult.sendRestorationError("ai", aiMessage == null ? "Something went wrong" : aiMessage, null);
                    return;
                }
                return;
            case 7:
                Object analysisOutcome = this.arg1;
                MainActivity mainActivity = (MainActivity) this.arg2;
                // A Failure outcome leaves lines, report and source null. With no channel attached
                // the event is dropped; otherwise it carries all four keys, with error holding the
                // throwable's message when ResultUtils.getError returns one.
                AnalysisResult analysisResult = (AnalysisResult) (analysisOutcome instanceof Failure ? null : analysisOutcome);
                EventSink eventSink = mainActivity.channel;
                if (eventSink == null) {
                    return;
                }
                Pair linesPair = new Pair("lines", analysisResult != null ? analysisResult.lines : null);
                Pair reportPair = new Pair("report", analysisResult != null ? analysisResult.report : null);
                Pair sourcePair = new Pair("source", analysisResult != null ? analysisResult.source : null);
                Throwable analysisError = ResultUtils.getError(analysisOutcome);
                eventSink.send("profileDone", MapUtils.mapOf(linesPair, reportPair, sourcePair,
                        new Pair("error", analysisError != null ? analysisError.getMessage() : null)), null);
                return;
            case 8:
                Mapper doneCallback = (Mapper) this.arg1;
                Context context = (Context) this.arg2;
                boolean enabled = MockingbirdStore.enabled;
                Object trainingOutcome;
                try {
                    DevSettings devSettings = new DevSettings(Objects.requireNonNull(context));
                    List<Sample> loadSamples = MockingbirdStore.getSamples(context);
                    // At least 10 samples are required. Fewer throws, and the catch below turns
                    // that into the callback's error; 7 samples give "Type a little more first: 7
                    // of 10 samples".
                    if (loadSamples.size() < 10) {
                        throw new AiException("Type a little more first: " + loadSamples.size() + " of 10 samples");
                    }
                    // Chat samples and the remaining samples are trimmed separately, to budgets of
                    // 14000 and 10000. They are then joined into one prompt: each group gets a
                    // header with its count, and each sample is preceded by a --- line.
                    ArrayList<Sample> textingSamples = new ArrayList<>();
                    for (Sample sample : loadSamples) {
                        if (sample.chat) {
                            textingSamples.add(sample);
                        }
                    }
                    List<Sample> list = MockingbirdStore.trimToBudget(textingSamples, 14000);
                    ArrayList<Sample> writingSamples = new ArrayList<>();
                    for (Sample sample : loadSamples) {
                        if (!sample.chat) {
                            writingSamples.add(sample);
                        }
                    }
                    List<Sample> writingList = MockingbirdStore.trimToBudget(writingSamples, 10000);
                    StringBuilder sb = new StringBuilder();
                    sb.append("TEXTING (" + list.size() + " messages)\n");
                    for (Sample sample : list) {
                        sb.append("---\n");
                        sb.append(sample.text);
                        sb.append('\n');
                    }
                    sb.append("\nWRITING (" + writingList.size() + " pieces)\n");
                    for (Sample sample : writingList) {
                        sb.append("---\n");
                        sb.append(sample.text);
                        sb.append('\n');
                    }
                    String prompt = sb.toString();
                    List<ProviderInfo> providers = AiClient.providers;
                    // The completion text is returned directly. It is saved as JSON in
                    // mockingbird_profile.json in the app's files directory, together with the
                    // timestamp, sample count, provider name and model.
                    String result = AiClient.complete(devSettings, MockingbirdStore.STYLE_PROMPT, prompt, 8000, "medium", false);
                    AiConfig loadConfig = AiClient.loadConfig(devSettings);
                    long currentTimeMillis = System.currentTimeMillis();
                    int size = loadSamples.size();
                    String name = loadConfig.provider.displayName;
                    String model = loadConfig.model;
                    File file = new File(context.getFilesDir(), "mockingbird_profile.json");
                    String profileJson = new JSONObject().put("text", result).put("at", currentTimeMillis).put("samples", size).put("provider", name).put("model", model).toString();
                    AppUtils.writeText(file, profileJson);
                    trainingOutcome = Unit.INSTANCE;
                } catch (Throwable th) {
                    // Any throwable, including the too-few-samples exception, ends training as a
                    // Failure. Its message, or a fixed text when there is none, becomes the error
                    // string.
                    trainingOutcome = new Failure(th);
                }
                Throwable trainingFailure = ResultUtils.getError(trainingOutcome);
                String trainingError = null;
                if (trainingFailure != null) {
                    String message = trainingFailure.getMessage();
                    trainingError = message == null ? "Training failed" : message;
                }
                // The error string, which is null on success, is stored in lastPrompt, and enabled
                // is cleared whatever the outcome, before the optional callback receives the same
                // string.
                MockingbirdStore.lastPrompt = trainingError;
                MockingbirdStore.enabled = false;
                if (doneCallback == null) {
                    return;
                }
                doneCallback.map(trainingError);
                return;
            case 9:
                Context updateContext = (Context) this.arg1;
                ReleaseInfo releaseInfo = (ReleaseInfo) this.arg2;
                UpdateStatus updateStatus = UpdateManager.status;
                try {
                    // Any Exception publishes a failed status carrying its message, or the
                    // exception's class name when there is no message. checking is cleared in all
                    // cases, including when something other than an Exception is thrown.
                    UpdateManager.downloadAndInstall(updateContext, releaseInfo, false);
                } catch (Exception e) {
                    UpdateStatus latestStatus = UpdateManager.status;
                    String failureMessage = e.getMessage();
                    if (failureMessage == null) {
                        failureMessage = e.getClass().getSimpleName();
                    }
                    UpdateManager.publishStatus(UpdateStatus.copyWith(latestStatus, "failed", failureMessage, 2));
                } finally {
                    UpdateManager.checking = false;
                }
                return;
            default:
                ModelInfo model = (ModelInfo) this.arg1;
                Context downloadContext = (Context) this.arg2;
                // Shared download state is reset and listeners are notified before the base URLs
                // are tried.
                WhisperModels.cancelRequested = false;
                WhisperModels.downloadingModel = model.id;
                WhisperModels.downloadProgress = 0.0d;
                WhisperModels.failures.remove(model.id);
                WhisperModels.notifyProgress();
                String downloadError = null;
                // Base URLs are tried in order until one download succeeds or a cancel is
                // requested. Each failure overwrites downloadError with its message, and a success
                // clears it.
                for (String baseUrl : WhisperModels.BASE_URLS) {
                    if (WhisperModels.cancelRequested) {
                        break;
                    }
                    String url = baseUrl + "/" + model.fileName;
                    try {
                        WhisperModels.download(downloadContext, model, url);
                        downloadError = null;
                        break;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        downloadError = message == null ? e.getClass().getSimpleName() : message;
                    }
                }
                // A failure is recorded only when the download was not cancelled and the model is
                // still missing afterwards, so a cancelled download leaves no error.
                // downloadingModel is then cleared and listeners are notified again.
                if (!WhisperModels.cancelRequested && !WhisperModels.isDownloaded(downloadContext, model)) {
                    WhisperModels.failures.put(model.id, downloadError == null ? "The model could not be downloaded." : downloadError);
                }
                WhisperModels.downloadingModel = null;
                WhisperModels.notifyProgress();
                return;
        }
    }
}
