/*
 * Manages the offline speech models: which one the user picked, where its file lives, and fetching
 * and checking it. The pick comes from the "whisper_model" preference through findModel.
 * ensureModel records the application context and queues work on a single-thread executor.
 * download streams into a ".part" file, resumes with a Range request, and renames the file into
 * place only after its size and SHA-256 match. The volatile statics downloadingModel,
 * downloadProgress and cancelRequested, together with the failures map, hold shared state.
 * currentStatus turns that state into a phase, and notifyProgress posts the phase to the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.altevio.devkeyboard.Whisper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/// The offline whisper models: which one is picked, where it lives, and how it is fetched and checked.
public final class WhisperModels {
  /**
   * The same id is the preference fallback in selectedModel.
   */
  private static final String DEFAULT_MODEL_ID = "base.en";

  /**
   * Stays null until ensureModel runs; until then currentStatus reports "missing".
   */
  public static volatile Context appContext;

  /**
   * Id of the model being fetched; when it equals the selected id, currentStatus reports
   * "downloading".
   */
  public static volatile String downloadingModel;

  /**
   * The fetched fraction, from 0 to 1, updated by download each time the whole percent changes.
   */
  public static volatile double downloadProgress;

  /**
   * download checks this before every read and stops with "Cancelled." when it is set; ensureModel
   * sets it when it starts a different model while one is already downloading.
   */
  public static volatile boolean cancelRequested;

  /**
   * Each entry has an id, a label, a file name, an exact byte size, a SHA-256 hex digest and a
   * description; download needs both size and digest to match. The boolean is false for the two
   * English-only entries and true for the others.
   */
  public static final List MODELS = CollectionUtilsKt.listOfArray(new ModelInfo[]{
    new ModelInfo(DEFAULT_MODEL_ID, "Base, English", "ggml-base.en-q5_1.bin", 59721011L, "4baf70dd0d7c4247ba2b81fafd9c01005ac77c2f9ef064e00dcf195d0e2fdd2f", false, "Quick and accurate for English. The one it starts with."),
    new ModelInfo("tiny", "Tiny, all languages", "ggml-tiny-q5_1.bin", 32152673L, "818710568da3ca15689e31a743197b520007872ff9576237bda97bd1b469c3d7", true, "The fastest and smallest; rougher on accents and names."),
    new ModelInfo("base", "Base, all languages", "ggml-base-q5_1.bin", 59707625L, "422f1ae452ade6f30a004d7e5c6a43195e4433bc370bf23fac9cc591f01a8898", true, "The everyday pick for languages other than English."),
    new ModelInfo("small", "Small, all languages", "ggml-small-q5_1.bin", 190085487L, "ae85e4a935d7a567bd102fe55afc16bb595bdb618e11b2fc7591bc08120411bb", true, "Noticeably better in every language; a few seconds slower."),
    new ModelInfo("small.en", "Small, English", "ggml-small.en-q5_1.bin", 190098681L, "bfdff4894dcb76bbf647d56263ea2a96645423f1669176f4844a1bf8e478ad30", false, "The most accurate English that stays quick on a phone."),
    new ModelInfo("turbo", "Large v3 Turbo, all languages", "ggml-large-v3-turbo-q5_0.bin", 574041195L, "394221709cd5ad1f40c46e6031ca61bce88931e6e088c188294c6d5a55ffa7e2", true, "Near the best whisper does, in any language. Slow on most phones.")
  });

  /**
   * The first entry; findModel returns it for any unknown id.
   */
  public static final ModelInfo DEFAULT_MODEL = (ModelInfo)IterableOps.first(MODELS);

  /**
   * Two origins for the model files; download takes one URL per call.
   */
  public static final List<String> BASE_URLS = CollectionUtilsKt.listOfArray(new String[]{"https://models.example/whisper", "https://huggingface.co/ggerganov/whisper.cpp/resolve/main"});

  /**
   * Runnables posted here run on the UI thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * One thread, so queued fetches run one after another in order.
   */
  public static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

  public static final LinkedHashSet listeners = new LinkedHashSet<>();

  /// The last failure message per model id.
  public static final HashMap failures = new HashMap<>();

  /**
   * Language codes paired with names in their own script; "auto" comes first.
   */
  public static final List LANGUAGES = CollectionUtilsKt.listOfArray(new LanguageOption[]{
    new LanguageOption("auto", "Detect it"),
    new LanguageOption("en", "English"),
    new LanguageOption("es", "Espa\u00f1ol"),
    new LanguageOption("fr", "Fran\u00e7ais"),
    new LanguageOption("de", "Deutsch"),
    new LanguageOption("it", "Italiano"),
    new LanguageOption("pt", "Portugu\u00eas"),
    new LanguageOption("nl", "Nederlands"),
    new LanguageOption("pl", "Polski"),
    new LanguageOption("sv", "Svenska"),
    new LanguageOption("tr", "T\u00fcrk\u00e7e"),
    new LanguageOption("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"),
    new LanguageOption("uk", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430"),
    new LanguageOption("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"),
    new LanguageOption("hi", "\u0939\u093f\u0928\u094d\u0926\u0940"),
    new LanguageOption("ja", "\u65e5\u672c\u8a9e"),
    new LanguageOption("ko", "\ud55c\uad6d\uc5b4"),
    new LanguageOption("zh", "\u4e2d\u6587"),
    new LanguageOption("vi", "Ti\u1ebfng Vi\u1ec7t"),
    new LanguageOption("id", "Bahasa Indonesia")
  });

  public static ModelInfo selectedModel(Context context) {
    context.getClass();
    // A new DevSettings is made on each call; a stored id that matches no model falls back to
    // DEFAULT_MODEL inside findModel.
    String id = (new DevSettings(context)).prefs.getString("whisper_model", "base.en");
    id.getClass();
    return findModel(id);
  }

  /// Posts the current status to the main thread.
  public static void notifyProgress() {
    // The status is computed on the calling thread, and that snapshot is what gets posted.
    PhaseState status = currentStatus();
    mainHandler.post(new StatusRunnable(8, status));
  }

  /// Loads the native whisper library once; without it loaded stays false.
  public static void ensureLoaded() {
    if (!Whisper.loaded) {
      // Catching Throwable also catches UnsatisfiedLinkError; loaded stays false, so a later call
      // tries again.
      try {
        System.loadLibrary("whisper");
        Whisper.loaded = true;
      } catch (Throwable e) {
        // No library on this device: dictation can't transcribe.
      }
    }
  }

  /// Starts fetching the model unless it is already on disk or already being fetched;
  /// a download of another model is asked to stop first.
  public static void ensureModel(Context context, ModelInfo model) {
    context.getClass();
    model.getClass();
    // Only the application context goes into the static field, so a short-lived context passed in
    // is not held.
    Context applicationContext = context.getApplicationContext();
    appContext = applicationContext;
    applicationContext.getClass();
    // A complete file, or a fetch already running for this model, only triggers a status update;
    // any other case queues a task.
    if (!isDownloaded(applicationContext, model) && !Equality.equal(downloadingModel, model.id)) {
      if (downloadingModel != null) {
        // The new task waits on the single thread until the running fetch sees this flag and
        // stops.
        cancelRequested = true;
      }

      downloadExecutor.execute(new TaskRunnable(10, model, applicationContext));
      return;
    }

    notifyProgress();
  }

  /// Fetches the model from one origin, resuming a partial file where the server allows,
  /// and keeps it only if its size and sha256 match.
  public static void download(Context context, ModelInfo model, String url) throws IOException, NoSuchAlgorithmException {
    File out = modelFile(context, model);
    File part = new File(out.getPath() + ".part");
    long done = 0L;
    // A leftover partial file gives the resume point.
    long offset = part.exists() ? part.length() : 0L;
    URLConnection conn = new URL(url).openConnection();
    conn.getClass();
    HttpURLConnection connection = (HttpURLConnection)conn;
    connection.setConnectTimeout(15000);
    connection.setReadTimeout(30000);
    connection.setInstanceFollowRedirects(true);
    // Only a partial file with 1 <= offset < size asks for a range; for example, size 100 with 40
    // bytes on disk sends "bytes=40-". Otherwise the whole file is requested.
    if (1L <= offset && offset < model.size) {
      connection.setRequestProperty("Range", "bytes=" + offset + "-");
    }

    try {
      // 206 means the server honoured the range, so bytes are appended and counting starts at
      // offset; a 200 rewrites the partial file from the start.
      boolean resuming = connection.getResponseCode() == 206;
      if (connection.getResponseCode() != 200 && !resuming) {
        // Any other code, such as 404, stops the download here; the finally block still
        // disconnects.
        throw new IllegalStateException(url + " answered " + connection.getResponseCode());
      }

      if (resuming) {
        done = offset;
      }

      InputStream input = connection.getInputStream();

      try (InputStream source = input;
           FileOutputStream o = new FileOutputStream(part, resuming)) {
        // A 128 KiB read buffer.
        byte[] b = new byte[131072];
        int lastPercent = -1;

        while (true) {
          // Stopping leaves the partial file on disk, so a later call can resume it.
          if (cancelRequested) {
            throw new IllegalStateException("Cancelled.");
          }

          int limit = source.read(b);
          if (limit < 0) {
            break;
          }

          done += (long)limit;
          // Checked before the write, so the partial file never grows past the expected size.
          if (done > model.size) {
            throw new IllegalStateException("The model is larger than it should be.");
          }

          o.write(b, 0, limit);
          // For example, with size 200 and done at 3, percent is 1; progress is posted only when
          // this whole number changes, so there are about a hundred posts per download.
          int percent = (int)(100L * done / model.size);
          if (percent != lastPercent) {
            downloadProgress = (double)done / model.size;
            notifyProgress();
            lastPercent = percent;
          }
        }
      }

      // A stream that ends early leaves the partial file in place for a resume.
      if (part.length() != model.size) {
        throw new IllegalStateException("The download stopped short.");
      }

      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // The whole file is hashed, including any part kept from an earlier run.
      try (FileInputStream hashed = new FileInputStream(part)) {
        byte[] buffer = new byte[262144];

        while (true) {
          int read = hashed.read(buffer);
          if (read < 0) {
            break;
          }

          digest.update(buffer, 0, read);
        }
      }

      byte[] hash = digest.digest();
      hash.getClass();
      StringBuilder hex = new StringBuilder();
      hex.append((CharSequence)"");
      int index = 0;

      // Each byte becomes two lowercase hex digits, so -1 gives "ff" and 10 gives "0a", and the
      // 32-byte digest becomes 64 characters to compare with model.sha256.
      for (byte value : hash) {
        ++index;
        if (index > 1) {
          hex.append((CharSequence)"");
        }

        hex.append((CharSequence)String.format("%02x", Arrays.copyOf(new Object[]{value}, 1)));
      }

      hex.append((CharSequence)"");
      if (!hex.toString().equals(model.sha256)) {
        // A bad file is deleted, so the next attempt starts from zero instead of resuming corrupt
        // bytes.
        part.delete();
        throw new IllegalStateException("The model does not match its hash.");
      }

      // The final name appears only after the size and hash checks pass.
      if (!part.renameTo(out)) {
        throw new IllegalStateException("Could not keep the model.");
      }
    } finally {
      // Runs on every exit path, including the exceptions thrown above.
      connection.disconnect();
    }
  }

  public static File modelFile(Context context, ModelInfo model) {
    context.getClass();
    model.getClass();
    File dir = new File(context.getApplicationContext().getFilesDir(), "models");
    // The directory is created on each call, including calls from isDownloaded and currentStatus.
    dir.mkdirs();
    return new File(dir, model.fileName);
  }

  /// Where the selected model stands: downloading, ready, failed or missing.
  public static PhaseState currentStatus() {
    Context context = appContext;
    if (context == null) {
      return new PhaseState("missing", null, null, 6);
    }

    // The order of checks gives the precedence: downloading, then ready, then failed, then
    // missing.
    ModelInfo model = selectedModel(context);
    if (Equality.equal(downloadingModel, model.id)) {
      return new PhaseState("downloading", downloadProgress, null, 4);
    }

    if (isDownloaded(context, model)) {
      return new PhaseState("ready", null, null, 6);
    }

    HashMap failed = failures;
    if (failed.get(model.id) != null) {
      // The stored failure message is passed along with the failed phase.
      return new PhaseState("failed", null, (String)failed.get(model.id), 2);
    }

    return new PhaseState("missing", null, null, 6);
  }

  public static boolean isDownloaded(Context context, ModelInfo model) {
    context.getClass();
    model.getClass();
    // Only the length is compared, so a file of the right size counts as ready without being
    // hashed again; a missing file has length 0 and gives false.
    return modelFile(context, model).length() == model.size;
  }

  /// The model with the given id, or the default one.
  public static ModelInfo findModel(String id) {
    // A linear search that takes the first entry whose id matches; if none matches, match is null
    // and the default model is returned.
    Iterator iterator = MODELS.iterator();
    Object match;
    do {
      if (!iterator.hasNext()) {
        match = null;
        break;
      }

      match = iterator.next();
    } while (!((ModelInfo)match).id.equals(id));

    ModelInfo model = (ModelInfo)match;
    if (model == null) {
      return DEFAULT_MODEL;
    }

    return model;
  }
}
