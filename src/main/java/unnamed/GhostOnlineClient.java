/*
 * Signs the user in, keeps their tokens, and calls tools on the server. completeSignIn and the
 * token refresh inside callTool both go through requestTokens, which writes the access token,
 * refresh token and expiry to the "ghost_online" preferences. callTool reads those same keys
 * before each POST and sends the request through sendRequest. searchNotes sits on top of callTool,
 * using the search_notes and read_note tools. completeSignIn expects the client, verifier and
 * state keys to be stored already, because it only reads them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talk to Ghost.md's hosted MCP server on the user's own account. Sign-in is
 * OAuth with PKCE, finished through the app's callback link. Every call is one
 * POST and an answer that may itself be a small event stream. Tokens live in
 * shared preferences.
 */
public final class GhostOnlineClient {

    /**
     * The MCP endpoint is also sent as the OAuth "resource" parameter, and METADATA is built from
     * it.
     */
    private static final String MCP = "https://ghostmarkdown.com/api/mcp";
    private static final String METADATA = MCP + "/.well-known/oauth-authorization-server";
    /**
     * Sent as redirect_uri in the code exchange, so it has to equal the redirect used when the
     * sign-in started.
     */
    private static final String CALLBACK = "ghostkbd://ghost-md/callback";
    /**
     * Preference file that holds access, refresh, expires, client, verifier, state and
     * token_endpoint.
     */
    private static final String PREFS = "ghost_online";
    /**
     * Gives JSON-RPC request ids that are distinct and increasing across threads, starting at 1.
     */
    public static final AtomicInteger requestIds = new AtomicInteger();

    /**
     * A stored refresh token alone counts as signed in, because callTool can get a new access
     * token from it.
     */
    public static boolean isSignedIn(Context context) {
        return context
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("refresh", null) != null
                || context
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("access", null) != null;
    }

    /**
     * The browser came back through the app link: pick the code out of it and
     * trade it. Throws (message fit to show) on a state mismatch, a missing code
     * or an error the provider reported.
     */
    public static void completeSignIn(Context context, Uri uri) throws FileException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The provider's error is checked first, so it is reported even when the link also carries
        // no code.
        String error = uri.getQueryParameter("error");
        if (error != null) throw new FileException("Sign-in didn't finish: " + error);
        String code = uri.getQueryParameter("code");
        if (code == null) throw new FileException("Sign-in came back without a code");
        // The returned state has to match the one saved for this attempt, so a callback from an
        // older or different sign-in is refused.
        if (!Objects.equals(uri.getQueryParameter("state"), prefs.getString("state", null)))
                throw new FileException("Sign-in came back from a different attempt; try again");
        // The stored PKCE verifier proves this app started the flow; a missing client or verifier
        // is sent as an empty string.
        requestTokens(context, MapUtils.mapOf(
                new Pair<>("grant_type", "authorization_code"),
                new Pair<>("code", code),
                new Pair<>("redirect_uri", CALLBACK),
                new Pair<>("client_id", prefs.getString("client", "")),
                new Pair<>("code_verifier", prefs.getString("verifier", "")),
                new Pair<>("resource", MCP)
        ));
        // This runs only after requestTokens succeeds; if the exchange throws, the verifier and
        // state stay stored.
        prefs.edit().remove("verifier").remove("state").apply();
    }

    /**
     * Searches the user's notes with the first four queries and ranks the hits
     * by how many queries found them. The six best come back; the first three
     * also carry their body, capped at 3000 characters. Empty unless signed in.
     */
    public static List<Note> searchNotes(Context context, List<String> query) {
        try {
            // Returns before any network call, so a signed-out user costs nothing.
            if (query.isEmpty() || !isSignedIn(context)) return EmptyList.INSTANCE;

            // Keyed by note id, so re-hits across queries sum to the note's count for ranking.
            Map<String, Pair<Note, Integer>> found = new LinkedHashMap<>();

            // At most four queries run, each asking for up to 12 hits, which gives at most 48 hits
            // to merge.
            for (String needsQuerying : ListUtils.take(query, 4)) {
                JSONArray hits = callTool(context, "search_notes",
                        new JSONObject().put("query", needsQuerying).put("limit", 12), false)
                        .optJSONArray("notes");
                if (hits == null) continue;
                for (int i = 0, size = hits.length(); i < size; i++) {
                    JSONObject note = hits.optJSONObject(i);
                    if (note == null) continue;
                    String id = note.optString("id");
                    // A hit without an id can't be merged across queries, so it is dropped.
                    if (id.isEmpty()) continue;
                    Pair<Note, Integer> existing = found.get(id);
                    Note item = existing != null ? existing.first : null;
                    // The title and snippet from the first sighting are kept, and later sightings
                    // only raise the count; a note found by queries 1 and 3 ends at 2.
                    int depth = existing != null ? existing.second : 0;
                    if (item == null) {
                        item = new Note( id, Objects.requireNonNull(note.optString("title")), Objects.requireNonNull(note.optString("snippet")), null);
                    }
                    found.put(id, new Pair<>(item, depth + 1));
                }
            }

            // The LinkedHashMap gives the values in first-seen order before ComparatorFactory(4)
            // orders them.
            List<Pair<Note, Integer>> sorted = ListUtils.sortedWith(found.values(), new ComparatorFactory(4));
            ArrayList<Note> ranked = new ArrayList<>();
            for (Pair<Note, Integer> entry : sorted) {
                ranked.add(entry.first);
            }

            ArrayList<Note> result = new ArrayList<>();
            int index = 0;
            for (Note note : ListUtils.take(ranked, 6)) {
                // Only the three best get their bodies read.
                if (index < 3) {
                    try {
                        JSONObject read = callTool(context, "read_note",
                                new JSONObject().put("id", note.id), false);
                        JSONObject noteNode = read.optJSONObject("note");
                        // Accepts the body either nested under "note" or at the top level of the
                        // answer.
                        String text = noteNode != null ? noteNode.optString("body") : read.optString("body");
                        String body = StringUtils.truncate(Objects.requireNonNull(text), 3000);
                        // An absent body comes back from optString as "", which is stored as null
                        // so callers can tell there is no body.
                        note = new Note(note.id, note.title, note.snippet, body.isEmpty() ? null : body);
                    } catch (Throwable failure) {
                        // A note that can't be read is still returned as found.
                    }
                }
                result.add(note);
                index++;
            }
            return result;
        } catch (Throwable throwable) {
            // Passes on checked JSONException or FileException without declaring them.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Call one of the server's tools: POST a tools/call and get JSON or an
     * inline event stream back, whose data lines are joined. The tool wraps its
     * real answer as text; text that isn't JSON comes back under "text".
     * Expired tokens get one refresh; a 401 after that is the user's to deal with.
     */
    public static JSONObject callTool(Context context, String tool, JSONObject arguments, boolean isRetried) throws JSONException, FileException {
        // JSON-RPC 2.0 envelope, with the tool's own arguments nested under params.
        String payload = new JSONObject()
                .put("jsonrpc", "2.0")
                .put("id", requestIds.incrementAndGet())
                .put("method", "tools/call")
                .put("params", new JSONObject().put("name", tool).put("arguments", arguments))
                .toString();
        String body;
        int status;

        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("access", null);
        // With no stored expiry the default 0 counts as expired, so the token is refreshed before
        // it is used.
        if (token == null || System.currentTimeMillis() >= prefs.getLong("expires", 0)) {
            String refresh = prefs.getString("refresh", null);
            if (refresh == null) throw new FileException("Sign in to Ghost.md in Settings › Ghostwriter");
            requestTokens(context, MapUtils.mapOf(
                    new Pair<>("grant_type", "refresh_token"),
                    new Pair<>("refresh_token", refresh),
                    new Pair<>("client_id", prefs.getString("client", "")),
                    new Pair<>("resource", MCP)
            ));
            // requestTokens has just written the new access token, so reading it again picks it
            // up.
            token = Objects.requireNonNull(prefs.getString("access", null));
        }

        {
            Pair<Integer, String> response = sendRequest("POST", MCP, "application/json", payload, token);
            status = response.first;
            body = response.second;
        }
        // The first 401 sets the expiry to zero so the retry takes the refresh path;
        // isRetried=true limits this to a single retry.
        if (status == 401 && !isRetried) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putLong("expires", 0).apply();
            return callTool(context, tool, arguments, true);
        }
        if (status == 401) {
            // Clearing the tokens makes isSignedIn false until the user signs in again.
            clearTokens(context);
            throw new FileException("Sign in to Ghost.md again (Settings › Ghostwriter)");
        }
        if (status < 200 || status >= 300)
            throw new FileException("Ghost.md's server said no (" + status + ")");

        // Skip leading whitespace to tell plain JSON from an event stream.
        int length = body.length();
        int start = 0;
        while (start < length && AppUtils.isWhitespace(body.charAt(start))) {
            start++;
        }
        String trimmed = body.substring(start);
        // A body that starts with "{" is plain JSON; anything else is read as an event stream.
        if (!StringChecks.startsWith(trimmed, "{")) {
            ArrayList<String> frames = new ArrayList<>();
            for (String line : StringUtils.lines(body)) {
                // Only data: lines are kept, in order, and they are joined with no separator after
                // Transformer(5) maps each one.
                if (StringChecks.startsWith(line, "data:")) {
                    frames.add(line);
                }
            }
            body = ListUtils.joinToString(frames, "", null, null, new Transformer(5), 30);
        }
        // An unparsable body throws JSONException out of this method.
        JSONObject envelope = new JSONObject(body);
        JSONObject error = envelope.optJSONObject("error");
        // A JSON-RPC level error comes before any tool result.
        if (error != null) throw new FileException("Ghost.md: " + error.optString("message"));
        JSONObject result = envelope.optJSONObject("result");
        if (result == null) throw new FileException("Ghost.md sent back nothing");
        JSONArray content = result.optJSONArray("content");
        // Only the first content item's text is used; with no content, text is "".
        JSONObject first = content != null ? content.optJSONObject(0) : null;
        String text = first != null ? first.optString("text") : "";
        // A tool-level failure is shown with its message cut to 160 characters.
        if (result.optBoolean("isError"))
                throw new FileException("Ghost.md: " + StringUtils.truncate(text, 160));
        JSONObject answer;
        try {
            answer = new JSONObject(text);
        } catch (Throwable notJson) {
            // Text that isn't JSON, including "", is wrapped, so "done" becomes {"text":"done"}.
            answer = new JSONObject().put("text", text);
        }
        return answer;
    }

    /**
     * Leaves the client id and token endpoint in place, so a later sign-in can reuse them.
     */
    public static void clearTokens(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove("access").remove("refresh").remove("expires").apply();
    }

    public static void requestTokens(Context context, Map<String, String> parameters) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // With no stored endpoint, the metadata document is fetched on each call, because this
            // method doesn't store it.
            String endpoint = prefs.getString("token_endpoint", null);
            if (endpoint == null) {
                endpoint = new JSONObject(sendRequest("GET", METADATA, null, null, null).second).getString("token_endpoint");
            }
            // Builds the form body as entries joined by "&", each entry formatted by
            // Transformer(4).
            String form = ListUtils.joinToString(parameters.entrySet(), "&", null, null, new Transformer(4), 30);
            Pair<Integer, String> response = sendRequest("POST", endpoint, "application/x-www-form-urlencoded", form, null);
            int status = response.first;
            String body = response.second;
            if (status < 200 || status >= 300) {
                // Only a failed refresh clears the tokens; a failed code exchange leaves them as
                // they were.
                if (Objects.equals(parameters.get("grant_type"), "refresh_token")) clearTokens(context);
                throw new FileException(Objects.equals(parameters.get("grant_type"), "refresh_token") ? "Sign in to Ghost.md again (Settings › Ghostwriter)" : "Ghost.md refused the sign-in (" + status + ")");
            }
            JSONObject tokens = new JSONObject(body);
            SharedPreferences.Editor edit = prefs.edit()
                    .putString("access", tokens.getString("access_token"));
            // When the server leaves out refresh_token, optString gives "" and the old refresh
            // token is kept.
            String refresh = tokens.optString("refresh_token");
            edit.putString("refresh", refresh.isEmpty()
                            ? prefs.getString("refresh", null)
                            : refresh)
                    .putLong("expires", System.currentTimeMillis()
                            + tokens.optLong("expires_in", 3600) * 1000 - 60_000)
                    .apply();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Pair<Integer, String> sendRequest(String method, String url, String type, String payload, String access) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                // The connection may take up to 15 s to open, and each read may wait up to 45 s.
                connection.setConnectTimeout(15_000);
                connection.setReadTimeout(45_000);
                // MCP servers may answer as an event stream, so both types are accepted.
                connection.setRequestProperty("Accept", "application/json, text/event-stream");
                if (access != null) connection.setRequestProperty("Authorization", "Bearer " + access);
                if (payload != null) {
                    connection.setDoOutput(true);
                    // With no type given, the payload is labelled as JSON.
                    connection.setRequestProperty("Content-Type", type != null ? type : "application/json");
                    OutputStream stream = connection.getOutputStream();
                    try {
                        stream.write(payload.getBytes(StandardCharsets.UTF_8));
                    } catch (Throwable throwable) {
                        TypingProfile.closeFinally(stream, throwable);
                        throw throwable;
                    }
                    stream.close();
                }
                int status = connection.getResponseCode();
                // Non-2xx replies are read from the error stream, which can be null; that case
                // gives an empty body.
                InputStream input = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
                String text;
                if (input != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8), 8192);
                    try {
                        text = AppUtils.readText(reader);
                    } catch (Throwable throwable) {
                        TypingProfile.closeFinally(reader, throwable);
                        throw throwable;
                    }
                    reader.close();
                } else {
                    text = null;
                }
                // Any status is returned with non-null text, so callers have to check the status
                // themselves.
                return new Pair<>(status, text != null ? text : "");
            } catch (IOException e) {
                String message = e.getMessage();
                throw new FileException("Couldn't reach Ghost.md: " + (message != null ? message : "no connection"));
            } finally {
                // The connection is disconnected on every path, including the return and each
                // throw.
                connection.disconnect();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the checked throwable escapes without being declared; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
