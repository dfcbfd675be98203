/*
 * Answers GitHub's /user, /user/orgs and /search/commits from stubs/data/github/github.json, which
 * is read again on every request. Unlike GitHub, it ignores the page parameter, so only the first
 * page is ever returned, and per_page has no upper limit of 100.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GitHub REST API (api.github.com): /user and /user/orgs for the account whose token
 * is given, and /search/commits, which filters the commits in stubs/data/github/github.json by the
 * query's words (all found in the message), its user:/org: owners and committer-date:, sorted by
 * committer date. An unknown token gets 401 "Bad credentials".
 */
public final class GithubStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/github/github.json")), StandardCharsets.UTF_8));
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(Bearer|token) ", "");
            JSONObject account = null;
            JSONArray accounts = data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getString("token").equals(auth)) account = accounts.getJSONObject(i);
            }
            if (account == null) {
                message(exchange, 401, "Bad credentials");
            } else if (path.equals("/user")) {
                StubServer.send(exchange, 200, "application/json", new JSONObject().put("login", account.getString("login"))
                        .put("name", account.optString("name")).put("type", "User").toString());
            } else if (path.equals("/user/orgs")) {
                JSONArray orgs = account.getJSONArray("orgs");
                JSONArray page = new JSONArray();
                for (int i = 0; i < orgs.length() && i < perPage(exchange, 30); i++) {
                    page.put(new JSONObject().put("login", orgs.getString(i)));
                }
                StubServer.send(exchange, 200, "application/json", page.toString());
            } else if (path.equals("/search/commits")) {
                search(exchange, data.getJSONArray("commits"));
            } else {
                message(exchange, 404, "Not Found");
            }
        } catch (JSONException e) {
            message(exchange, 422, "Validation Failed");
        }
    }

    private void search(HttpExchange exchange, JSONArray commits) throws IOException, JSONException {
        String q = "";
        boolean ascending = false;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), "UTF-8");
            if (pair.equals("order=asc")) ascending = true;
        }
        List<String> words = new ArrayList<>();
        List<String> owners = new ArrayList<>();
        String dateOp = null;
        String date = null;
        for (String term : q.trim().split("\\s+")) {
            if (term.startsWith("user:") || term.startsWith("org:")) {
                owners.add(term.substring(term.indexOf(':') + 1).toLowerCase(Locale.ROOT));
            } else if (term.startsWith("committer-date:")) {
                dateOp = term.substring(15).replaceFirst("\\d.*", "");
                date = term.substring(15 + dateOp.length());
            } else if (!term.isEmpty()) {
                words.add(term.toLowerCase(Locale.ROOT));
            }
        }
        if (words.isEmpty() && owners.isEmpty()) {
            message(exchange, 422, "Validation Failed");
            return;
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < commits.length(); i++) {
            JSONObject commit = commits.getJSONObject(i);
            String message = commit.getString("message").toLowerCase(Locale.ROOT);
            boolean match = owners.isEmpty() || owners.contains(commit.getString("repo").replaceFirst("/.*", "").toLowerCase(Locale.ROOT));
            for (String word : words) {
                match &= message.contains(word);
            }
            if (date != null) {
                int order = commit.getString("date").substring(0, 10).compareTo(date);
                match &= dateOp.equals(">=") ? order >= 0 : dateOp.equals(">") ? order > 0
                        : dateOp.equals("<=") ? order <= 0 : dateOp.equals("<") ? order < 0 : order == 0;
            }
            if (match) found.add(commit);
        }
        final int sign = ascending ? 1 : -1;
        // GitHub sorts commit search results by best match unless sort= is given. This stub
        // ignores sort and always orders by committer date, newest first unless order=asc is
        // given.
        found.sort(new Comparator<JSONObject>() {
            @Override public int compare(JSONObject a, JSONObject b) {
                return sign * a.optString("date").compareTo(b.optString("date"));
            }
        });
        JSONArray items = new JSONArray();
        for (JSONObject commit : found.subList(0, Math.min(found.size(), perPage(exchange, 30)))) {
            items.put(new JSONObject().put("sha", commit.getString("sha"))
                    .put("commit", new JSONObject().put("message", commit.getString("message"))
                            .put("committer", new JSONObject().put("date", commit.getString("date"))))
                    .put("repository", new JSONObject().put("full_name", commit.getString("repo"))));
        }
        StubServer.send(exchange, 200, "application/json", new JSONObject().put("total_count", found.size())
                .put("incomplete_results", false).put("items", items).toString());
    }

    private static int perPage(HttpExchange exchange, int fallback) {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        return query.matches("(.*&)?per_page=\\d+(&.*)?") ? Integer.parseInt(query.replaceFirst("(.*&)?per_page=(\\d+).*", "$2")) : fallback;
    }

    private static void message(HttpExchange exchange, int status, String message) throws IOException {
        StubServer.send(exchange, status, "application/json", "{\"message\":\"" + message + "\"}");
    }
}
