package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the update server (updates.example). It holds one release APK (the build makes it:
 * this app at the next versionCode, signed) and serves /devkeyboard/apk.json for it, with the
 * versionCode and version read from the APK's manifest (aapt dump badging) and the size and
 * SHA-256 computed from the file as it is served, and the APK itself under its file name.
 */
public final class UpdateStub implements HttpHandler {
    /** The release APK the server holds. */
    public static volatile File apk = new File("target/update/devkeyboard.apk");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = apk;
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/devkeyboard/" + file.getName())) {
            StubServer.send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
        } else if (path.equals("/devkeyboard/apk.json")) {
            StubServer.send(exchange, 200, "application/json", release(file));
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such file: " + path);
        }
    }

    /** apk.json for the file: its name, SHA-256, size, and its manifest's version. */
    private static String release(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        Process aapt = new ProcessBuilder("aapt", "dump", "badging", file.getPath()).redirectErrorStream(true).start();
        String badging = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher version = Pattern.compile("versionCode='(\\d+)' versionName='([^']*)'").matcher(badging);
        if (!version.find()) {
            throw new IOException("aapt reads no version from " + file + ": " + badging);
        }
        try {
            StringBuilder sha256 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sha256.append(String.format("%02x", b));
            }
            return new JSONObject().put("url", file.getName()).put("sha256", sha256.toString()).put("version", version.group(2))
                    .put("versionCode", Long.parseLong(version.group(1))).put("bytes", bytes.length).toString();
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IOException(e);
        }
    }
}
