package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ghost.md notes service (ghostmarkdown.com): its OAuth server (metadata, client
 * registration, an authorize step that signs in its one user at once and redirects with a code,
 * token exchange with PKCE S256 checked, refresh, revocation) and its MCP server, whose tools
 * search_notes and read_note work on the notes in stubs/data/ghost (one Markdown file each, the
 * file name is the id, the first "# " line the title). Clients, codes and tokens live in memory.
 */
public final class GhostStub implements HttpHandler {
    private static final String SITE = "https://ghostmarkdown.com";
    private static final String MCP = SITE + "/api/mcp";

    /** Registered clients: id to their redirect URIs. */
    private final Map<String, List<String>> clients = new ConcurrentHashMap<>();
    /** Codes not yet traded: code to {client, redirect_uri, challenge, resource}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Live tokens: access or refresh token to its client. */
    private final Map<String, String> access = new ConcurrentHashMap<>();
    private final Map<String, String> refresh = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api/mcp/.well-known/oauth-authorization-server")) {
                StubServer.send(exchange, 200, "application/json", new JSONObject().put("issuer", SITE)
                        .put("authorization_endpoint", SITE + "/oauth/authorize").put("token_endpoint", SITE + "/oauth/token")
                        .put("registration_endpoint", SITE + "/oauth/register").put("revocation_endpoint", SITE + "/oauth/revoke")
                        .put("code_challenge_methods_supported", new JSONArray().put("S256")).toString());
            } else if (path.equals("/oauth/register")) {
                register(exchange);
            } else if (path.equals("/oauth/authorize")) {
                authorize(exchange, form(exchange.getRequestURI().getRawQuery()));
            } else if (path.equals("/oauth/token")) {
                token(exchange, form(StubServer.body(exchange)));
            } else if (path.equals("/oauth/revoke")) {
                Map<String, String> form = form(StubServer.body(exchange));
                String token = String.valueOf(form.get("token"));
                if (String.valueOf(form.get("client_id")).equals(refresh.get(token))) refresh.remove(token);
                if (String.valueOf(form.get("client_id")).equals(access.get(token))) access.remove(token);
                StubServer.send(exchange, 200, "application/json", "{}");
            } else if (path.equals("/api/mcp") && exchange.getRequestMethod().equals("POST")) {
                mcp(exchange);
            } else {
                StubServer.send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "application/json", "{\"error\":\"invalid_request\"}");
        }
    }

    private void register(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(StubServer.body(exchange));
        JSONArray uris = request.optJSONArray("redirect_uris");
        if (uris == null || uris.length() == 0) {
            oauthError(exchange, 400, "invalid_redirect_uri");
            return;
        }
        List<String> redirects = new ArrayList<>();
        for (int i = 0; i < uris.length(); i++) {
            redirects.add(uris.getString(i));
        }
        String id = "client-" + secret(8);
        clients.put(id, redirects);
        StubServer.send(exchange, 201, "application/json", new JSONObject().put("client_id", id)
                .put("client_name", request.optString("client_name")).put("redirect_uris", uris)
                .put("token_endpoint_auth_method", "none").toString());
    }

    /** Signs the one user in at once: redirects back with a code bound to the client, link, challenge and resource. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        List<String> registered = clients.get(String.valueOf(query.get("client_id")));
        if (registered == null || !registered.contains(redirect)) {
            StubServer.send(exchange, 400, "text/plain", "Unknown client or redirect_uri");
            return;
        }
        String state = query.get("state") == null ? "" : "&state=" + URLEncoder.encode(query.get("state"), "UTF-8");
        String error = !"code".equals(query.get("response_type")) ? "unsupported_response_type"
                : !"S256".equals(query.get("code_challenge_method")) || query.get("code_challenge") == null ? "invalid_request"
                : !MCP.equals(query.get("resource")) ? "invalid_target" : null;
        String location;
        if (error != null) {
            location = redirect + "?error=" + error + state;
        } else {
            String code = secret(24);
            codes.put(code, new String[]{query.get("client_id"), redirect, query.get("code_challenge"), query.get("resource")});
            location = redirect + "?code=" + code + state;
        }
        exchange.getResponseHeaders().set("Location", location);
        StubServer.send(exchange, 302, "text/plain", "");
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String client = String.valueOf(form.get("client_id"));
        if ("authorization_code".equals(form.get("grant_type"))) {
            String[] grant = codes.remove(String.valueOf(form.get("code")));
            if (grant == null || !grant[0].equals(client) || !grant[1].equals(form.get("redirect_uri"))
                    || !grant[3].equals(form.get("resource")) || !grant[2].equals(challenge(form.get("code_verifier")))) {
                oauthError(exchange, 400, "invalid_grant");
                return;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            if (!client.equals(refresh.get(String.valueOf(form.get("refresh_token")))) || !MCP.equals(form.get("resource"))) {
                oauthError(exchange, 400, "invalid_grant");
                return;
            }
        } else {
            oauthError(exchange, 400, "unsupported_grant_type");
            return;
        }
        String accessToken = secret(24);
        access.put(accessToken, client);
        JSONObject reply = new JSONObject().put("access_token", accessToken).put("token_type", "Bearer").put("expires_in", 3600);
        if (form.get("code") != null) {
            String refreshToken = secret(24);
            refresh.put(refreshToken, client);
            reply.put("refresh_token", refreshToken);
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** A JSON-RPC tools/call from a holder of a live access token. */
    private void mcp(HttpExchange exchange) throws IOException, JSONException {
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!auth.startsWith("Bearer ") || !access.containsKey(auth.substring(7))) {
            StubServer.send(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        JSONObject request = new JSONObject(StubServer.body(exchange));
        JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
        JSONObject params = request.optJSONObject("params");
        String tool = params == null ? "" : params.optString("name");
        JSONObject arguments = params == null || params.optJSONObject("arguments") == null ? new JSONObject() : params.optJSONObject("arguments");
        // Only tools/call is served. initialize and tools/list, which an MCP server must answer,
        // get a method-not-found error here, so a client that opens with initialize fails at once.
        if (!request.optString("method").equals("tools/call")) {
            reply.put("error", new JSONObject().put("code", -32601).put("message", "Method not found: " + request.optString("method")));
        } else if (tool.equals("search_notes")) {
            reply.put("result", result(search(arguments.optString("query"), arguments.optInt("limit", 10)).toString(), false));
        } else if (tool.equals("read_note")) {
            String[] note = note(arguments.optString("id"));
            reply.put("result", note == null ? result("No note with id " + arguments.optString("id"), true)
                    : result(new JSONObject().put("note", new JSONObject().put("id", note[0]).put("title", note[1]).put("body", note[2])).toString(), false));
        } else {
            reply.put("error", new JSONObject().put("code", -32602).put("message", "Unknown tool: " + tool));
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** The notes holding every word of the query, most mentions first, with the line of the first mention. */
    private JSONObject search(String query, int limit) throws IOException, JSONException {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        Map<String[], Integer> hits = new LinkedHashMap<>();
        File[] files = new File("stubs/data/ghost").listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String[] note = note(file.getName().replaceFirst("\\.md$", ""));
            String text = (note[1] + "\n" + note[2]).toLowerCase(Locale.ROOT);
            int count = 0;
            for (String word : words) {
                int found = text.split(Pattern.quote(word), -1).length - 1;
                count = found == 0 || count < 0 ? -1 : count + found;
            }
            if (count > 0) hits.put(note, count);
        }
        List<Map.Entry<String[], Integer>> ranked = new ArrayList<>(hits.entrySet());
        ranked.sort(new Comparator<Map.Entry<String[], Integer>>() {
            @Override public int compare(Map.Entry<String[], Integer> a, Map.Entry<String[], Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        JSONArray notes = new JSONArray();
        for (Map.Entry<String[], Integer> hit : ranked.subList(0, Math.min(limit, ranked.size()))) {
            String snippet = hit.getKey()[2].split("\n")[0];
            for (String line : hit.getKey()[2].split("\n")) {
                if (line.toLowerCase(Locale.ROOT).contains(words[0])) {
                    snippet = line;
                    break;
                }
            }
            notes.put(new JSONObject().put("id", hit.getKey()[0]).put("title", hit.getKey()[1]).put("snippet", snippet.trim()));
        }
        return new JSONObject().put("notes", notes);
    }

    /** {id, title, body} of a note file, or null. */
    private static String[] note(String id) throws IOException {
        File file = new File("stubs/data/ghost", id + ".md");
        if (id.isEmpty() || id.contains("/") || !file.isFile()) return null;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String title = text.startsWith("# ") ? text.substring(2, text.indexOf('\n')) : id;
        return new String[]{id, title, text.startsWith("# ") ? text.substring(text.indexOf('\n') + 1).trim() : text.trim()};
    }

    private static JSONObject result(String text, boolean isError) throws JSONException {
        return new JSONObject().put("content", new JSONArray().put(new JSONObject().put("type", "text").put("text", text))).put("isError", isError);
    }

    private static void oauthError(HttpExchange exchange, int status, String error) throws IOException {
        StubServer.send(exchange, status, "application/json", "{\"error\":\"" + error + "\"}");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : String.valueOf(encoded).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) values.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return values;
    }

    /** The S256 challenge of a verifier. */
    private static String challenge(String verifier) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(String.valueOf(verifier).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String secret(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }
}
