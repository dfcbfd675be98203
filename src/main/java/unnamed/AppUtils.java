package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.CharsKt;

/**
 * Helpers shared across the app: Kotlin's char tests and File.writeText, the CollectionsBase
 * helpers, lazy and coroutine runtime bits, and the app's icon path, backlight and version
 * parsing. CollectionUtilsKt extends it.
 */
public abstract class AppUtils extends CollectionsBase {
    /** Marks a value that no thread has published yet. */
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED", 3);

    /** installProfile's diagnostics listener, which ignores what it is told. */
    public static final ProfileInstaller.DiagnosticsCallback installMode = new ProfileInstaller.DiagnosticsCallback() {
        public void onDiagnosticReceived(int code, Object data) {}
        public void onResultReceived(int code, Object data) {}
    };

    public static List listOfSingle(Object element) {
        return listOf(element);
    }

    public static boolean isWhitespace(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static boolean isSpaceLike(char c) {
        return isWhitespace(c);
    }

    /** A character that cannot be part of a learned word (they are stored one per line). */
    public static boolean isWordBreak(char c) {
        return isWhitespace(c);
    }

    public static boolean equalsIgnoreCase(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }

    public static void writeText(File file, String text) {
        kotlin.io.FilesKt.writeText(file, text, Charsets.UTF_8);
    }

    public static String identityHex(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    public static CancelHandler plusContext(Element element, CancelHandler context) {
        return TypingProfile.Companion.plusContext(element, context);
    }

    /** An icon's SVG path data as the one-path list a Tween draws; drawing parses and caches it. */
    public static List parsePathData(String pathData) {
        return listOf(pathData);
    }

    /** The backlight strength setting as the glow's intensity; "medium" gives the default 0.85. */
    public static float brightnessValue(String strength) {
        return strength.equals("low") ? 0.55F : strength.equals("high") ? 1.0F : 0.85F;
    }

    /** The backlight fade setting as the scale of the fade window; "medium" gives 1.0 (1200 ms). */
    public static float spreadValue(String fade) {
        return fade.equals("fast") ? 0.5F : fade.equals("slow") ? 2.0F : 1.0F;
    }

    /** Parses "major.minor.patch" with an optional "-description"; anything else gives null. */
    public static Version parseVersion(String text) {
        Matcher m = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(text);
        if (!m.matches()) {
            return null;
        }
        return new Version(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(4) != null ? m.group(4) : "");
    }

    /** Installs the APK's baseline profile through androidx profileinstaller; no caller forces it. */
    public static void installProfile(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics, boolean force) {
        ProfileInstaller.writeProfile(context, executor, diagnostics);
    }
}
