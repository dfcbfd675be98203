/*
 * Talks to the GIPHY web API using a shared pool of four threads and a main-thread Handler.
 * fetchBytes and fetchString open an HttpURLConnection with 8 s connect and 15 s read timeouts.
 * They reject any non-2xx status, read the whole body and disconnect in a finally block.
 * fetchString turns rejected-key and rate-limit statuses into user-facing GiphyException messages.
 * parseGif picks a preview and a display rendition from a GIF's JSON, with fallbacks. apiKey
 * cleans the key stored in preferences.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GiphyApi {
    /**
     * With a fixed pool, tasks beyond four running at once wait in the pool's queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final byte[] fetchBytes(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.getClass();
        // The cast throws ClassCastException for a URL whose connection is not HTTP.
        HttpURLConnection con = (HttpURLConnection) connection;
        con.setConnectTimeout(8000);
        con.setReadTimeout(15000);
        con.setRequestProperty("User-Agent", "LumenKeyboard");

        try {
            int responseCode = con.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, throws here, and the finally block
            // still disconnects.
            if (200 > responseCode || responseCode >= 300) {
                throw new IllegalStateException("HTTP " + con.getResponseCode());
            }
            InputStream input = con.getInputStream();
            byte[] bytes;
            try {
                input.getClass();
                bytes = KeyboardUtils.readAllBytes(input);
            } catch (Throwable e) {
                TypingProfile.closeFinally(input, e);
                throw e;
            }
            input.close();
            return bytes;
        } finally {
            con.disconnect();
        }
    }

    public static final String fetchString(String url) throws IOException, GiphyException {
        URLConnection connection = new URL(url).openConnection();
        connection.getClass();
        HttpURLConnection con = (HttpURLConnection) connection;
        con.setConnectTimeout(8000);
        con.setReadTimeout(15000);
        con.setRequestProperty("User-Agent", "LumenKeyboard");

        try {
            int responseCode = con.getResponseCode();
            if (200 > responseCode || responseCode >= 300) {
                String msg;
                // 401 and 403 mean the key was refused and 429 means the rate limit was hit. Any
                // other status, for example 500, gives "GIPHY answered with an error (500)...".
                if (responseCode != 401 && responseCode != 403) {
                    if (responseCode != 429) {
                        msg = "GIPHY answered with an error (" + responseCode + "). Try again in a moment.";
                    } else {
                        msg = "This GIPHY key has used up its searches for now (a beta key gets 100 an hour). Try again later.";
                    }
                } else {
                    msg = "GIPHY turned down the key in Settings › GIFs. Check it is the API key (not an SDK key) and copied whole.";
                }

                throw new GiphyException(msg);
            }
            InputStream stream = con.getInputStream();
            String body;
            try {
                stream.getClass();
                // The body is decoded as UTF-8.
                body = new String(KeyboardUtils.readAllBytes(stream), TextCharsets.UTF_8);
            } catch (Throwable e) {
                TypingProfile.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            return body;
        } finally {
            con.disconnect();
        }
    }

    public static final GifResult parseGif(JSONObject gif) throws JSONException {
        JSONObject images = gif.getJSONObject("images");
        // fixed_width_small is preferred, then fixed_width; a GIF with neither yields null, so
        // callers must handle null.
        JSONObject preview = images.optJSONObject("fixed_width_small");
        if (preview == null) {
            preview = images.optJSONObject("fixed_width");
            if (preview == null) {
                return null;
            }
        }

        // The fallback order is downsized, then original, then the preview itself, so shown is
        // never null past this point.
        JSONObject shown = images.optJSONObject("downsized");
        if (shown == null) {
            shown = images.optJSONObject("original");
            if (shown == null) {
                shown = preview;
            }
        }

        String widthText = preview.optString("width");
        widthText.getClass();
        Float parsedWidth = ContextUtilsKt.valueOrNull(widthText);
        // A missing or non-numeric width or height counts as 100.
        float width = parsedWidth != null ? parsedWidth : 100.0F;
        String heightText = preview.optString("height");
        heightText.getClass();
        Float parsedHeight = ContextUtilsKt.valueOrNull(heightText);
        float height = parsedHeight != null ? parsedHeight : 100.0F;
        // For example, width 200 and height 100 give 2.0. A height of zero or less gives 1.0
        // instead of dividing by it.
        float aspectRatio = height > 0.0F ? width / height : 1.0F;
        // getString throws JSONException if the id or either image url is missing; the page url is
        // optional.
        String id = gif.getString("id");
        id.getClass();
        String previewUrl = preview.getString("url");
        previewUrl.getClass();
        String shownUrl = shown.getString("url");
        shownUrl.getClass();
        String pageUrl = gif.optString("url");
        pageUrl.getClass();
        return new GifResult(id, previewUrl, shownUrl, pageUrl, aspectRatio);
    }

    /** The GIPHY key from settings with everything but letters and digits removed. */
    public static final String apiKey(DevSettings settings) {
        settings.getClass();
        String raw = settings.prefs.getString("giphy_key", "");
        raw.getClass();
        StringBuilder builder = new StringBuilder();

        // Only letters and digits survive, so a pasted " ab-12\n" becomes "ab12".
        int length = raw.length();
        for (int i = 0; i < length; i++) {
            char c = raw.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                builder.append(c);
            }
        }

        String stripped = builder.toString();
        return StringsUtil.isBlank(stripped) ? "" : stripped;
    }
}
