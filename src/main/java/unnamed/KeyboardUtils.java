/*
 * Static helpers for a keyboard service: typing statistics live in a lazily loaded date-keyed map
 * plus a shared 26-slot letter tally, are updated per keystroke or per inserted word, and are
 * written as JSON to the "typing_stats" preferences after every 40 recorded events or on an
 * explicit flush. Clip history uses the same cache-then-preferences pattern under "clip_history".
 * Theme colors are derived from five base colors with luminance tests and RGB blends, or resolved
 * from a preset or a light/dark setting. The rest are coroutine interception and resume routines,
 * exception helpers, stream copying, a bounded system-property parser and window and Flutter setup
 * calls. All state sits in static fields, and flushStats saves nothing until loadDayStats has
 * filled the day cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.altevio.devkeyboard.DevKeyboardService;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class KeyboardUtils {
    public static ValueTriple currentTriple;
    /**
     * Cache of per-day statistics keyed by LocalDate.toString text (yyyy-MM-dd), so the TreeMap's
     * key order is chronological; null until loadDayStats runs.
     */
    public static TreeMap dayStats;
    /**
     * Elapsed-realtime of the previous keystroke; zero means there is none, and flushStats
     * restores zero so the gap across a save is not counted as typing.
     */
    public static long lastTickMillis;
    /**
     * True while letters or digits have been typed since the last separator; that word is counted
     * only when a later non-alphanumeric character or a flush ends it.
     */
    public static boolean wordInProgress;
    public static boolean statsDirty;
    /**
     * Events recorded since the last save; maybeFlush saves once it reaches 40, and flushStats
     * resets it to zero.
     */
    public static int unsavedEvents;
    /**
     * Filled once by loadClipHistory; volatile so a list published on one thread is visible to
     * others.
     */
    public static volatile List clipHistory;
    public static volatile ClipEntry lastClip;
    public static long lastClipTime;
    public static Method firstTraceMethod;
    public static Method secondTraceMethod;
    public static Method thirdTraceMethod;
    public static final Holder defaultHolder = new Holder();
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED", 3);
    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED", 3);
    public static final Symbol reusableClaimedSentinel = REUSABLE_CLAIMED;
    public static final ValueTriple emptyTriple = new ValueTriple(null, null, null);
    public static final byte[] VERSION_015 = {48, 49, 53, 0};
    public static final byte[] VERSION_010 = {48, 49, 48, 0};
    public static final byte[] VERSION_009 = {48, 48, 57, 0};
    public static final byte[] VERSION_005 = {48, 48, 53, 0};
    public static final byte[] VERSION_001 = {48, 48, 49, 0};
    public static final byte[] OTHER_VERSION_001 = {48, 48, 49, 0};
    public static final byte[] VERSION_002 = {48, 48, 50, 0};
    /**
     * Tally for a to z, with index 0 for a; it is persisted next to the day map and restored by
     * loadDayStats.
     */
    public static int[] letterCounts = new int[26];

    public static int getIntProperty(String str, int i, int flags) {
        // The lower bound is 1; when flags has the 8 bit set the upper bound is Integer.MAX_VALUE,
        // otherwise values above 2097150 are rejected by getLongProperty.
        return (int) getLongProperty(str, (long) i, 1L, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    public static void throwClassCastException(Object value, String targetClassName) {
        // Builds the same message shape a JVM cast failure uses, naming the runtime class or
        // "null", then passes the error and this class's name to Strings.sanitizeStackTrace before
        // throwing.
        String actualName = value == null ? "null" : value.getClass().getName();
        String fullMessage = actualName + " cannot be cast to " + targetClassName;

        ClassCastException error = new ClassCastException(fullMessage);
        Strings.sanitizeStackTrace(error, KeyboardUtils.class.getName());
        throw error;
    }

    public static final void throwOnFailure(Object obj) {
        // A Failure wrapper has its cause rethrown unchecked; any other object passes through
        // silently.
        if (obj instanceof Failure) {
            throw sneakyThrow(((Failure) obj).cause);
        }
    }

    /** Adds the time since the previous keystroke to the day's active time when the pause was short. */
    public static void accumulateActiveTime(DailyStats s) {
        // Example: keystrokes at 1000 ms and 3500 ms add the 2500 ms gap, while a 6000 ms gap is
        // dropped as idle time; either way the timestamp moves on, so the next gap is measured
        // from this key.
        long now = SystemClock.elapsedRealtime();
        boolean hasPrevious = lastTickMillis != 0;
        long delta = now - lastTickMillis;
        if (hasPrevious && delta >= 1) {
            boolean withinGap = delta < 5000L;
            if (withinGap) s.activeMillis += delta;
        }
        lastTickMillis = now;
    }

    /**
     * A missing entry for today triggers eviction first: TreeMap.firstKey is the earliest date, so
     * the oldest days go until fewer than 30 remain, and the new entry then keeps the map at no
     * more than 30 days.
     */
    public static DailyStats getTodayStats(DevKeyboardService service) {
        TreeMap dayStats = loadDayStats(service);
        LocalDate today = LocalDate.now();
        String key = today.toString();
        Object existing = dayStats.get(key);
        if (existing == null) {
            // keep at most 30 days of history
            while (dayStats.size() >= 30) dayStats.remove(dayStats.firstKey());
            existing = new DailyStats();
            dayStats.put(key, existing);
        }
        return (DailyStats) existing;
    }

    public static String truncateForStorage(String text) {
        // A 200-character string is cut to its first 127 characters; shorter strings are returned
        // as they are.
        return text.length() <= 127 ? text : text.substring(0, 127);
    }

    public static void recordTyping(DevKeyboardService service, String text) {
        // Null check: null text throws NullPointerException before any state changes.
        text.getClass();
        // Empty text returns early, so it neither moves the keystroke clock nor counts toward the
        // flush threshold.
        if (text.length() == 0) return;
        DailyStats s = getTodayStats(service);
        accumulateActiveTime(s);
        // Example: "hi there" adds 8 chars and closes one word at the space, while "there" stays
        // open in wordInProgress until a later separator or a flush.
        String formatted = text;
        for (int i = 0; i < formatted.length(); i++) {
            char c = formatted.charAt(i);
            s.chars += 1;
            boolean isWord = Character.isLetterOrDigit(c);
            if (isWord) {
                wordInProgress = true;
                // Digits and non-Latin letters give indexes outside 0..25 and are skipped; 'Q'
                // lowercases to 'q', which is index 16.
                int idx = Character.toLowerCase(c) - 97;
                if (idx >= 0 && idx < 26) letterCounts[idx] += 1;
            } else if (wordInProgress) {
                wordInProgress = false;
                s.words += 1;
            }
        }
        statsDirty = true;
        // The whole call counts as one event toward the 40-event save threshold, however long the
        // text is.
        maybeFlush(service);
    }

    /** Words per minute, counting five characters as one word. */
    public static int computeWpm(long activeMillis, int chars) {
        // Under 10 seconds of active time it returns 0. Example: 1500 chars over 300000 ms is 300
        // words in 5 minutes, which gives 60.
        boolean dataTooThin = activeMillis < 10_000;
        if (dataTooThin) return 0;
        return Strings.roundToInt((chars / 5.0) / (activeMillis / 60_000.0));
    }

    public static void addSuppressed(Throwable e, Throwable suppressed) {
        // Self-suppression is skipped. When PlatformVersion.version is known and below 19, the
        // reflected method is used if present, and nothing happens otherwise; a null version or 19
        // and above calls Throwable.addSuppressed directly. Any failure is rethrown unchecked.
        try {
            if (e != suppressed) {
                Integer version = PlatformVersion.version;
                if (version != null && version.intValue() < 19) {
                    Method method = ReflectedThrowableMethods.addSuppressed;
                    if (method != null) {
                        method.invoke(e, suppressed);
                        return;
                    }
                } else {
                    e.addSuppressed(suppressed);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void addSuppressedSafely(Throwable e, Throwable suppressed) {
        addSuppressed(e, suppressed);
    }

    public static void checkFunctionArity(int arity, Object obj) {
        // Null passes. An object that is not a function of this arity throws a ClassCastException
        // naming kotlin.jvm.functions.FunctionN; the throw null after it is never reached, because
        // throwClassCastException always throws.
        if (obj != null && !isFunctionOfArity(arity, obj)) {
            throwClassCastException(obj, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    public static void maybeFlush(DevKeyboardService service) {
        // The counter is reset only by flushStats, so saves happen on the 40th event after each
        // save.
        unsavedEvents += 1;
        if (unsavedEvents >= 40) {
            flushStats(service);
        }
    }

    public static void copyStream(InputStream src, OutputStream dst) throws IOException {
        // Copies in 8192-byte chunks until read returns -1; a zero-byte read writes nothing and
        // loops again. Neither stream is closed here.
        int bufferSize = 8192;
        byte[] buffer = new byte[bufferSize];
        int read = src.read(buffer);

        while (true) {
            if (read < 0) break;
            dst.write(buffer, 0, read);
            read = src.read(buffer);
        }
    }

    public static void flushStats(DevKeyboardService service) {
        // Closes any open word into today's count and resets the keystroke clock, then serializes
        // every stored day and the letter tally only when events are pending.
        try {
            TreeMap ds = dayStats;
            // With nothing loaded there is nothing to save, so the method returns before the word
            // is closed or the counters are reset.
            if (ds == null) return;
            if (wordInProgress) {
                wordInProgress = false;
                DailyStats todayStats = getTodayStats(service);
                todayStats.words++;
            }
            lastTickMillis = 0L;
            statsDirty = false;
            // With no pending events the write is skipped, though the open word and the clock have
            // already been reset.
            if (unsavedEvents == 0) return;
            unsavedEvents = 0;
            JSONObject days = new JSONObject();
            Set<Map.Entry> entries = ds.entrySet();
            Iterator<Map.Entry> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = iterator.next();
                String date = (String) entry.getKey();
                DailyStats d = (DailyStats) entry.getValue();

                // The six values are positional, in this order, and loadDayStats reads them back
                // by index, so both sides must keep the same order.
                JSONArray arr = new JSONArray()
                        .put(d.chars)
                        .put(d.words)
                        .put(d.activeMillis)
                        .put(d.slips)
                        .put(d.corrections)
                        .put(d.swipes);
                days.put(date, arr);
            }

            JSONArray letters = new JSONArray();
            int idx = 0;
            while (idx < 26) {
                int c = letterCounts[idx];
                letters.put(c);
                idx++;
            }

            JSONObject root = new JSONObject()
                    .put("days", days)
                    .put("letters", letters);
            String payload = root.toString();
            SharedPreferences prefs = service.getSharedPreferences("typing_stats", Context.MODE_PRIVATE);
            // apply() writes asynchronously; JSON errors raised above escape unchecked through
            // sneakyThrow.
            prefs.edit().putString("stats", payload).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Theme buildTheme(int background, int surface, int keyFill, int text, int accent) {
        // The palette counts as dark when background luminance is below 0.4; for example a black
        // background has luminance 0, which gives the darker 0x66000000 shadow, an 8% accent tint
        // on the surface, and text blended 15% toward white.
        boolean dark = relativeLuminance(background) < 0.4;
        int surfaceAlt = blendColors(surface, accent, 0.18f);

        int keyFillPressed = blendColors(keyFill, accent, 0.18f);
        int textBlend = blendColors(text, dark ? 0xFFFFFFFF : 0xFF000000, 0.15f);

        // Text brighter than luminance 0.5 gets near-black 0xFF111111 as its contrast color,
        // otherwise white.
        int textContrast = relativeLuminance(text) > 0.5 ? 0xFF111111 : 0xFFFFFFFF;

        int accentMuted = blendColors(accent, background, 0.45f);
        int surfaceTint = blendColors(surface, accent, dark ? 0.08f : 0.0f);

        int textContrastAgain = relativeLuminance(text) > 0.5 ? 0xFF111111 : 0xFFFFFFFF;

        int shadow = dark ? 0x66000000 : 0x33000000;

        int accentSoft = blendColors(accent, background, 0.2f);

        // The argument order must match the Theme constructor's parameters; some values, such as
        // text and the contrast color, fill two slots.
        return new Theme(
                background,
                surface,
                surfaceAlt,
                keyFill,
                keyFillPressed,
                text,
                textBlend,
                textContrast,
                accent,
                accentMuted,
                surfaceTint,
                text,
                textContrastAgain,
                shadow,
                accentSoft,
                dark,
                false
        );
    }

    public static void logReflectionFailure(String methodName, Exception e) {
        // An InvocationTargetException means the target method itself threw, so its cause is
        // rethrown, wrapped in a RuntimeException when it is checked or an Error; other reflection
        // failures are only logged at verbose level.
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (!(cause instanceof RuntimeException)) {
                throw new RuntimeException(cause);
            }
            throw (RuntimeException) cause;
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", e);
    }

    public static final void handleCoroutineException(CancelHandler context, Throwable e) {
        // Each registered hook gets the exception. A hook that throws has its error sent to the
        // thread's uncaught handler, wrapped with the original attached as suppressed, unless it
        // rethrew the same object. After all hooks the original always reaches the uncaught
        // handler as well.
        for (CoroutineExceptionHook hook : (List<CoroutineExceptionHook>) ExceptionHandlers.handlers) {
            try {
                hook.handleException(e);
            } catch (Throwable hookError) {
                Throwable reported;
                if (e == hookError) {
                    reported = e;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", hookError);
                    addSuppressed(reported, e);
                }
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, reported);
            }
        }
        try {
            // Attaching the context diagnostic may fail; that failure is swallowed so the original
            // still reaches the handler.
            addSuppressed(e, new ContextDiagnosticException(context));
        } catch (Throwable ignored) {
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
    }

    public static Continuation intercepted(Continuation continuation) {
        // Null check on the argument. Continuations that are not BaseContinuationImpl are returned
        // unchanged.
        continuation.getClass();
        BaseContinuationImpl baseContinuationImpl = continuation instanceof BaseContinuationImpl
                ? (BaseContinuationImpl) continuation : null;
        // The assignment inside the condition loads the cached wrapper; when it is non-null the
        // block is skipped and that cached value is returned, so each base continuation is wrapped
        // at most once.
        if (baseContinuationImpl != null && (continuation = baseContinuationImpl.intercepted) == null) {
            CancelHandler context = baseContinuationImpl.context;
            context.getClass();
            // With an interceptor in the context a DispatchedContinuation is built around it,
            // otherwise the continuation itself is cached as its own intercepted form.
            ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) context.get(CoroutineKeys.keyInterceptor);
            if (continuationInterceptor != null) {
                continuation = new DispatchedContinuation(continuationInterceptor, baseContinuationImpl);
            } else {
                continuation = baseContinuationImpl;
            }
            baseContinuationImpl.intercepted = continuation;
        }
        return continuation;
    }

    public static boolean isContentSizingEnabled(Context context) {
        // Reads the flag from the application's manifest metadata; a missing package or an absent
        // metadata bundle yields false.
        Context applicationContext = context.getApplicationContext();
        BaseBundle bundle;
        try {
            bundle = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentSizingFlag", "Could not get metadata", e);
            bundle = null;
        }
        if (bundle != null) {
            return bundle.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
        }
        return false;
    }

    public static boolean isFunctionOfArity(int arity, Object obj) {
        // Arity comes from getArity when the object reports it, otherwise from whichever zero- to
        // three-argument marker interface it implements, and -1 for none; objects without the
        // function marker never match.
        return obj instanceof FunctionMarker && (obj instanceof FunctionWithArity ? ((FunctionWithArity) obj).getArity()
                : obj instanceof NoArgFunction ? 0 : obj instanceof OneArgFunction ? 1
                : obj instanceof TwoArgFunction ? 2 : obj instanceof ThreeArgFunction ? 3 : -1) == arity;
    }

    public static List loadClipHistory(Context ctx) {
        // The cache is returned when present. Otherwise the stored array of {t, at} objects is
        // parsed, and any parse error or missing field yields an empty list, which is cached too,
        // so later calls return it without reparsing.
        List cached = clipHistory;
        if (cached != null) return cached;
        List out;
        SharedPreferences prefs = ctx.getSharedPreferences("clip_history", Context.MODE_PRIVATE);
        String stored = prefs.getString("clips", "[]");
        String raw = stored != null ? stored : "[]";
        try {
            JSONArray arr = new JSONArray(raw);
            // Indices run from 0 up to, not including, the array length, so an empty array gives
            // an empty list.
            IntProgression range = CollectionsBase.until(0, arr.length());
            List items = new ArrayList(CollectionSizes.collectionSizeOrDefault(range));
            IntProgressionIterator it = (IntProgressionIterator) range.iterator();
            while (it.hasNext) {
                int idx = it.nextInt();
                JSONObject obj = arr.getJSONObject(idx);
                items.add(obj);
            }
            List result = new ArrayList(CollectionSizes.collectionSizeOrDefault(items));
            int size = items.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = (JSONObject) items.get(i);
                String text = Objects.requireNonNull(obj.getString("t"));
                long at = obj.getLong("at");
                result.add(new ClipEntry(text, at));
            }
            // Copied into a new mutable ArrayList before it is published to the cache.
            out = new ArrayList(result);
        } catch (Throwable t) {
            out = new ArrayList();
        }
        clipHistory = out;
        return out;
    }

    public static TreeMap loadDayStats(Context context) {
        // Day arrays are read by position with optInt and optLong, so a short array fills missing
        // counts with 0. More than 26 letters are ignored, and fewer leave the remaining slots
        // unchanged. Malformed JSON is swallowed; days and letters parsed before the error stay in
        // effect.
        TreeMap cached = dayStats;
        if (cached != null) return cached;
        TreeMap map = new TreeMap();
        try {
            SharedPreferences prefs = context.getSharedPreferences("typing_stats", Context.MODE_PRIVATE);
            String stored = prefs.getString("stats", "{}");
            String raw = stored != null ? stored : "{}";
            JSONObject root = new JSONObject(raw);
            JSONObject days = root.optJSONObject("days");
            if (days != null) {
                Iterator<String> keys = days.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray arr = days.getJSONArray(key);
                    map.put(key, new DailyStats(arr.optInt(0), arr.optInt(1), arr.optLong(2), arr.optInt(3),
                            arr.optInt(4), arr.optInt(5)));
                }
            }
            JSONArray letters = root.optJSONArray("letters");
            if (letters != null) {
                int end = Math.min(26, letters.length());
                int idx = 0;
                while (idx < end) {
                    letterCounts[idx] = letters.optInt(idx);
                    idx++;
                }
            }
        } catch (Throwable t) {
            // ignore parse errors
        }
        dayStats = map;
        return map;
    }

    /** WCAG relative luminance of an RGB color. */
    public static double relativeLuminance(int color) {
        // Channel weights are 0.2126 for red, 0.7152 for green and 0.0722 for blue, and alpha is
        // ignored; white gives 1.0 and black gives 0.0.
        double r = linearizeChannel((color >> 16) & 0xFF) * 0.2126;
        double rg = linearizeChannel((color >> 8) & 0xFF) * 0.7152 + r;
        return linearizeChannel(color & 0xFF) * 0.0722 + rg;
    }

    public static final double linearizeChannel(int channel) {
        // sRGB decoding: values at or below 0.03928 of full scale are divided by 12.92, and higher
        // values follow the 2.4 power curve. Example: 128 is 0.502, which becomes about 0.216.
        double c = channel / 255.0;
        if (c <= 0.03928) return c / 12.92;
        return Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** Mixes the RGB channels of two colors; the result is always opaque. */
    public static int blendColors(int from, int to, float ratio) {
        // Each channel is interpolated linearly, truncated toward zero and clamped to 0..255; a
        // ratio of 0 keeps from and 1 gives to. Example: red 0 toward 255 at 0.18 is 45.9, stored
        // as 45.
        float t = ratio;

        int rFrom = (from >> 16) & 255;
        int rTo = (to >> 16) & 255;
        int rOut = CollectionsBase.clamp((int) ((rTo - rFrom) * t + rFrom), 0, 255);

        int gFrom = (from >> 8) & 255;
        int gTo = (to >> 8) & 255;
        int gOut = CollectionsBase.clamp((int) ((gTo - gFrom) * t + gFrom), 0, 255);

        int bFrom = from & 255;
        int bTo = to & 255;
        int bOut = CollectionsBase.clamp((int) ((bTo - bFrom) * t + bFrom), 0, 255);

        return 0xFF000000 | (rOut << 16) | (gOut << 8) | bOut;
    }

    public static void readHeifMetadata(HeifMetadata metadata, MediaExtractor extractor) {
        // Only the first track whose MIME type starts with image/ is used. A 90 or 270 degree
        // rotation stores the raw height as width and the raw width as height, and other rotations
        // pass the raw values through because the two swaps cancel; e.g. raw 4000x3000 at 90
        // degrees becomes 3000x4000. Failures are logged and leave the metadata unchanged.
        try {
            int trackCount = extractor.getTrackCount();
            int rotation = 0;
            for (int track = 0; track < trackCount; track++) {
                MediaFormat trackFormat = extractor.getTrackFormat(track);
                String mime = trackFormat.getString("mime");
                if (mime != null && mime.startsWith("image/")) {
                    if (trackFormat.containsKey("rotation-degrees")) {
                        rotation = trackFormat.getInteger("rotation-degrees");
                    }
                    int height = metadata.rawHeight;
                    int width = metadata.rawWidth;
                    if (rotation != 90 && rotation != 270) {
                        int swap = width;
                        width = height;
                        height = swap;
                    }
                    metadata.width = height;
                    metadata.height = width;
                    metadata.rotation = rotation;
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
        }
    }

    public static final byte[] readBytes(InputStream src) throws IOException {
        // The initial capacity is the larger of 8192 and available(); that figure is only a
        // starting size, and the buffer grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, src.available()));
        copyStream(src, out);
        return out.toByteArray();
    }

    public static final byte[] readAllBytes(InputStream src) throws IOException {
        return readBytes(src);
    }

    /** Registers plugins generated by the Flutter tool. */
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        // The registrant is looked up reflectively and invoked with a null receiver, as for a
        // static method, so a missing or failing registrant is logged instead of thrown.
        try {
            Class[] parameterTypes = {FlutterEngine.class};
            Method registrationMethod =
                    GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", parameterTypes);
            registrationMethod.invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e(
                    "GeneratedPluginsRegister",
                    "Tried to automatically register plugins with FlutterEngine ("
                            + flutterEngine
                            + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }

    public static Theme resolveTheme(Context context, DevSettings settings) {
        // With the themes plugin enabled, theme_preset decides first: custom builds a theme from
        // its colors, ghost and gboard fall through, and other names are looked up in
        // Theme.PRESETS. Otherwise, or when nothing matched, the theme setting picks light or
        // dark, and any other value follows the system night mode.
        settings.getClass();
        SharedPreferences prefs = settings.prefs;
        if (PluginSettings.isPluginEnabled(settings, "themes")) {
            Map map = DevSettings.defaults;
            Object defaultPreset = map.get("theme_preset");
            // The getClass() calls are null checks: a missing default or stored value throws
            // NullPointerException here.
            defaultPreset.getClass();
            String preset = prefs.getString("theme_preset", (String) defaultPreset);
            preset.getClass();
            switch (preset) {
                case "custom": {
                    Object defaultTheme = map.get("custom_theme");
                    defaultTheme.getClass();
                    String rawColors = prefs.getString("custom_theme", (String) defaultTheme);
                    rawColors.getClass();
                    // Example: "#101010, #202020,#303030,#404040,#505050" is trimmed, stripped of
                    // # and parsed into five opaque colors; one unparseable entry leaves four, and
                    // a theme is built only from exactly five.
                    Iterable parts = StringUtils.split(rawColors, new char[]{','});
                    List colors = new ArrayList();
                    Iterator iterator = parts.iterator();

                    while (iterator.hasNext()) {
                        String part = (String) iterator.next();
                        Integer parsedColor;
                        try {
                            String hex = StringUtils.removePrefix(StringUtils.trim(part).toString(), "#");
                            // OR with 0xFF000000 forces full alpha onto six-digit values; an
                            // eight-digit value above 7FFFFFFF overflows parseInt and is dropped.
                            parsedColor = Integer.parseInt(hex, 16) | 0xFF000000;
                        } catch (Throwable t) {
                            parsedColor = null;
                        }
                        if (parsedColor != null) {
                            colors.add(parsedColor);
                        }
                    }

                    Theme theme = null;
                    if (colors.size() == 5) {
                        int background = ((Number) colors.get(0)).intValue();
                        int raised = ((Number) colors.get(1)).intValue();
                        int keyFill = ((Number) colors.get(2)).intValue();
                        int text = ((Number) colors.get(3)).intValue();
                        int accent = ((Number) colors.get(4)).intValue();
                        theme = buildTheme(background, raised, keyFill, text, accent);
                    }
                    if (theme != null) return theme;
                    break;
                }
                case "ghost":
                case "gboard":
                    // these presets follow the light/dark choice below
                    break;
                default:
                    Theme presetTheme = (Theme) Theme.PRESETS.get(preset);
                    if (presetTheme != null) return presetTheme;
                    break;
            }
        }
        Object themeFallback = DevSettings.defaults.get("theme");
        themeFallback.getClass();
        String themeChoice = prefs.getString("theme", (String) themeFallback);
        themeChoice.getClass();
        if (themeChoice.equals("light")) {
            return Theme.LIGHT;
        } else if (themeChoice.equals("dark")) {
            return Theme.DARK;
        }
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return Theme.DARK;
        }
        return Theme.LIGHT;
    }

    public static final void dispatchResume(Continuation continuation, Object obj) {
        // For a DispatchedContinuation, a result that carries an error is first wrapped as
        // CompletedExceptionally. When the dispatcher wants a dispatch, the value is stored with
        // state 1 and handed over. Otherwise it runs on this thread's event loop, where it is
        // either queued or resumed at once.
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            ContinuationInterceptor continuationInterceptor = dispatchedContinuation.dispatcher;
            BaseContinuationImpl baseContinuationImpl = dispatchedContinuation.continuation;
            Throwable error = ResultUtils.getError(obj);
            Object completedExceptionally = error == null ? obj : new CompletedExceptionally(error, false);
            baseContinuationImpl.releaseIntercepted();
            CancelHandler context = baseContinuationImpl.context;
            if (continuationInterceptor.isDispatchNeeded()) {
                dispatchedContinuation.result = completedExceptionally;
                dispatchedContinuation.state = 1;
                context.getClass();
                continuationInterceptor.dispatch(context, dispatchedContinuation);
                return;
            }
            EventLoop eventLoop = ThreadLocalEventLoop.currentEventLoop();
            // 4294967296 is 2 to the 32nd; at or above it the continuation goes onto the loop's
            // queue, which is created on first use, instead of being resumed on this stack.
            if (eventLoop.useCount >= 4294967296L) {
                dispatchedContinuation.result = completedExceptionally;
                dispatchedContinuation.state = 1;
                MistakeDeque mistakeDeque = eventLoop.queue;
                if (mistakeDeque == null) {
                    mistakeDeque = new MistakeDeque();
                    eventLoop.queue = mistakeDeque;
                }
                mistakeDeque.addLast(dispatchedContinuation);
                return;
            }
            // The use count is raised before running and lowered on every exit, including when the
            // exception handler itself throws.
            eventLoop.incrementUseCount(true);
            try {
                context.getClass();
                Job job = (Job) context.get(CoroutineKeys.keyJob);
                // Without a job, or with an active one, the continuation resumes with the
                // thread-local context entered and then restored in finally, even if resumeWith
                // throws.
                if (job == null || job.isActive()) {
                    Object countOrElement = dispatchedContinuation.countOrElement;
                    context.getClass();
                    Object previousContext = Strings.enterContext(context, countOrElement);
                    if (previousContext != Strings.undefinedMarker) {
                        Strings.resumeInContext(baseContinuationImpl, context);
                    }
                    try {
                        baseContinuationImpl.resumeWith(obj);
                    } finally {
                        Strings.leaveContext(context, previousContext);
                    }
                } else {
                    // An inactive job cancels the pending value and resumes with the job's
                    // CancellationException as a Failure in place of the original result.
                    CancellationException cancellationException = job.getCancellationException();
                    dispatchedContinuation.cancelWith(completedExceptionally, cancellationException);
                    dispatchedContinuation.resumeWith(new Failure((Throwable) cancellationException));
                }
                // Drains events queued by nested resumes before the loop is released.
                while (eventLoop.processNextEvent()) {
                }
            } catch (Throwable th) {
                try {
                    dispatchedContinuation.handleException(th, null);
                } catch (Throwable handlerError) {
                    eventLoop.decrementUseCount();
                    throw handlerError;
                }
            }
            eventLoop.decrementUseCount();
            return;
        }
        // Any other continuation is resumed directly on the caller's thread.
        continuation.resumeWith(obj);
    }

    public static void saveClipHistory(Context ctx, List list) {
        try {
            // Each entry is written as {t, at} in list order, the shape loadClipHistory reads
            // back; the clipHistory cache is not changed here.
            JSONArray arr = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ClipEntry e = (ClipEntry) it.next();
                JSONObject obj = new JSONObject().put("t", e.text).put("at", e.timestamp);
                arr.put(obj);
            }
            SharedPreferences prefs = ctx.getSharedPreferences("clip_history", Context.MODE_PRIVATE);
            prefs.edit().putString("clips", arr.toString()).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // From API 30 the platform call is used. Below that the layout-stable, hide-navigation and
        // fullscreen-layout flags (0x700) are cleared when the decor should fit system windows,
        // and set otherwise.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowApi30.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(decorFitsSystemWindows
                ? systemUiVisibility & ~0x700 : systemUiVisibility | 0x700);
    }

    public static Map buildStatsSummary(Context ctx) {
        // Builds four parts: today's counters, the last seven days, totals over all stored days,
        // and the most frequent letters. Dates with no entry read as zero-filled DailyStats.
        TreeMap dayStats = loadDayStats(ctx);
        LocalDate today = LocalDate.now();
        Object todayEntry = dayStats.get(today.toString());
        DailyStats todayStats = todayEntry != null ? (DailyStats) todayEntry : new DailyStats();

        // Counts 6 down to 0, so the list runs from six days ago to today.
        IntProgression range = new IntProgression(6, 0, -1);
        List week = new ArrayList(CollectionSizes.collectionSizeOrDefault(range));
        Iterator rangeIterator = range.iterator();
        while (true) {
            IntProgressionIterator days = (IntProgressionIterator) rangeIterator;
            if (!days.hasNext) {
                break;
            }
            LocalDate day = today.minusDays(days.nextInt());
            Object dayEntry = dayStats.get(day.toString());
            DailyStats ds = dayEntry != null ? (DailyStats) dayEntry : new DailyStats();
            week.add(MapBuilder.mapOf(new Pair[]{
                    new Pair("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault())),
                    new Pair("words", Integer.valueOf(ds.words)),
                    new Pair("wpm", Integer.valueOf(computeWpm(ds.activeMillis, ds.chars)))
            }));
        }

        int tChars = 0;
        int tWords = 0;
        long tMillis = 0;
        int tSlips = 0;
        int tCorr = 0;
        for (Object v : dayStats.values()) {
            DailyStats ds = (DailyStats) v;
            tChars += ds.chars;
            tWords += ds.words;
            tMillis += ds.activeMillis;
            tSlips += ds.slips;
            tCorr += ds.corrections;
        }
        int total = 0;
        for (int c : letterCounts) total += c;
        Object topKeys;
        // Fewer than 50 tallied letters give an empty list. Otherwise indexes 0..25 are sorted
        // with ComparatorFactory(9) and the first six become labels; for example e with 120 of
        // 1000 letters gives "E 12%".
        if (total < 50) {
            topKeys = EmptyListHolder.INSTANCE;
        } else {
            IntRange sortedIdx = new IntRange(0, 25, 1);
            Iterable top = ListUtils.take(ListUtils.sortedWith(sortedIdx, new ComparatorFactory(9)), 6);
            List keys = new ArrayList(CollectionSizes.collectionSizeOrDefault(top));
            topKeys = keys;
            for (Number number : (Iterable<Number>) top) {
                int i = number.intValue();
                char ch = (char) (i + 97);
                int pct = Strings.roundToInt(letterCounts[i] * 100.0 / total);
                keys.add(Character.toUpperCase(ch) + " " + pct + "%");
            }
        }

        int todayAcc = 0;
        // Needs at least 20 chars; slips plus corrections count as errors. Example: 200 chars with
        // 6 slips and 4 corrections is 1 - 10/200 = 0.95, so 95; more errors than chars go
        // negative and clamp to 0.
        if (todayStats.chars >= 20) {
            double err = todayStats.slips + todayStats.corrections;
            double ratio = err / todayStats.chars;
            int strokeAcc = Strings.roundToInt((1 - ratio) * 100);
            todayAcc = CollectionsBase.clamp(strokeAcc, 0, 100);
        }

        Map todayMap = MapBuilder.mapOf(new Pair[]{
                new Pair("chars", todayStats.chars),
                new Pair("words", todayStats.words),
                new Pair("wpm", computeWpm(todayStats.activeMillis, todayStats.chars)),
                new Pair("accuracy", todayAcc),
                new Pair("slips", todayStats.slips),
                new Pair("corrections", todayStats.corrections),
                new Pair("swipes", todayStats.swipes),
                new Pair("minutes", Strings.roundToInt(todayStats.activeMillis / 60000.0))
        });
        int allAcc = 0;
        // Same formula as today's accuracy, applied to the totals over all stored days.
        if (tChars >= 20) {
            double err = tSlips + tCorr;
            double ratio = err / tChars;
            int strokeAcc = Strings.roundToInt((1 - ratio) * 100);
            allAcc = CollectionsBase.clamp(strokeAcc, 0, 100);
        }

        // Days with any typed characters count as active; the overflow check throws instead of
        // wrapping.
        int activeDays = 0;
        Collection values = dayStats.values();
        if (!values.isEmpty()) {
            for (Object v : values) {
                DailyStats ds = (DailyStats) v;
                if (ds.chars > 0 && ++activeDays < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }

        Map allTime = MapBuilder.mapOf(new Pair[]{
                new Pair("words", tWords),
                new Pair("wpm", computeWpm(tMillis, tChars)),
                new Pair("accuracy", allAcc),
                new Pair("days", activeDays),
                new Pair("minutes", Strings.roundToInt(tMillis / 60000.0))
        });

        Map out = MapBuilder.mapOf(new Pair[]{
                new Pair("today", todayMap),
                new Pair("week", week),
                new Pair("all", allTime),
                new Pair("topKeys", topKeys)
        });
        return out;
    }

    public static void recordInsertedText(DevKeyboardService service, String text) {
        // Records one inserted word as one word and one swipe, adding its length plus one to
        // chars, so "hello" adds 6. Unlike recordTyping, empty text still adds one char, word and
        // swipe.
        DailyStats s = getTodayStats(service);
        accumulateActiveTime(s);
        s.chars += text.length() + 1;
        s.words++;
        s.swipes++;
        String formatted = text;
        // Only ASCII letters reach the tally; other characters give indexes outside 0..25.
        for (int i = 0; i < formatted.length(); i++) {
            char c = formatted.charAt(i);
            int idx = Character.toLowerCase(c) - 97;
            if (idx >= 0 && idx < 26) {
                letterCounts[idx]++;
            }
        }
        // wordInProgress is cleared without adding the open word to the count.
        wordInProgress = false;
        statsDirty = false;
        maybeFlush(service);
    }

    /** Reads a numeric system property, checked against the given range. */
    public static final long getLongProperty(String key, long defaultValue, long minValue, long maxValue) {
        // An absent or unreadable property returns the default with no range check. A present
        // value must be an optional sign and then only decimal digits that fit a long, or
        // IllegalStateException is thrown; e.g. "12" returns 12, while "12a" and "" are rejected.
        int cpuCount = ProcessorInfo.CPU_COUNT;
        String str = null;
        try {
            str = System.getProperty(key);
        } catch (SecurityException ignored) {
        }
        if (str == null) {
            return defaultValue;
        }
        int length = str.length();
        Long parsed;
        parse: {
            invalid: {
                if (length != 0) {
                    int index = 0;
                    char first = str.charAt(0);
                    long limit = -9223372036854775807L;
                    boolean negative;
                    // A first character below '0' is treated as a sign candidate; only '+' or '-'
                    // followed by at least one more character is accepted.
                    if (first < '0') {
                        negative = true;
                        if (length == 1) {
                            break invalid;
                        }
                        if (first != '+') {
                            if (first != '-') {
                                break invalid;
                            }
                            // A minus sign allows the magnitude of Long.MIN_VALUE; otherwise the
                            // limit is -Long.MAX_VALUE.
                            limit = Long.MIN_VALUE;
                            index = 1;
                        } else {
                            negative = false;
                            index = 1;
                        }
                    } else {
                        negative = false;
                    }
                    // digits are accumulated as a negative number to cover Long.MIN_VALUE
                    long result = 0L;
                    // While the accumulator stays above this threshold, multiplying cannot
                    // overflow. The first time it drops below, the threshold is tightened to limit
                    // / 10 and tested once more.
                    long multiplyLimit = -256204778801521550L;
                    while (true) {
                        if (index >= length) {
                            // The accumulator is zero or negative, so an unsigned or plus-signed
                            // number is negated back, and a minus-signed one is already the
                            // answer.
                            parsed = negative ? result : -result;
                            break parse;
                        }
                        int digit = Character.digit((int) str.charAt(index), 10);
                        if (digit < 0) {
                            break;
                        }
                        if (result < multiplyLimit) {
                            if (multiplyLimit != -256204778801521550L) {
                                break;
                            }
                            multiplyLimit = limit / 10L;
                            if (result < multiplyLimit) {
                                break;
                            }
                        }
                        long shifted = result * 10L;
                        long digitValue = digit;
                        // Rejects a digit that would push past the limit: 9223372036854775808
                        // fails here without a minus, but with a minus it parses as
                        // Long.MIN_VALUE.
                        if (shifted < limit + digitValue) {
                            break;
                        }
                        result = shifted - digitValue;
                        index++;
                    }
                }
            }
            parsed = null;
        }
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + str + '\'').toString());
        }
        long longValue = parsed;
        // Range check, inclusive at both ends; e.g. "0" fails when minValue is 1.
        if (minValue > longValue || longValue > maxValue) {
            throw new IllegalStateException(("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + longValue + '\'').toString());
        }
        return longValue;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type lets a checked exception escape undeclared;
        // callers write throw sneakyThrow(...) so the compiler sees a throw, and the return is
        // never reached.
        throw (T) thrown;
    }
}
