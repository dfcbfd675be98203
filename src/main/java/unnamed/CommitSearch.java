/*
 * Turns a free-text question into GitHub commit searches and returns a trimmed, ranked list of
 * matching commits. extractKeywords picks up to four search words, and standupClause maps time
 * phrases to a committer-date filter. resolveAccount supplies the owners to search and caches them
 * in shared preferences per token. searchCommits runs one search per keyword and owner through
 * httpGet, merges hits by SHA with a hit count, ranks them, cuts them to a character budget and
 * re-sorts the survivors. httpGet turns non-2xx statuses and I/O failures into GitHubException,
 * which it throws without declaring it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Searches the GitHub commits a token can see for the keywords of a question. */
public final class CommitSearch {

    /** Filler words that are never used as search keywords. */
    public static final Set<String> STOP_WORDS = StdlibUtils.setOf(new String[]{
        "summarize", "summarise", "summary", "update", "updates", "we", "made", "make", "did", "done",
        "change", "changes", "changed", "recent", "recently", "latest", "new", "post", "write", "list", "tell",
        "about", "what", "which", "the", "and", "for", "our", "my", "me", "to", "of", "in", "on", "a", "an",
        "all", "any", "some", "with", "from", "that", "this", "these", "those", "is", "are", "was", "were",
        "been", "have", "has", "had", "do", "does", "please", "pls", "today", "yesterday", "week", "month",
        "last", "past", "since", "tldr", "standup", "work", "worked", "working", "commit", "commits",
        "pushed", "shipped", "release", "released", "notes", "status", "progress", "github", "repo",
        "how", "why", "when", "where", "who", "it", "its", "be", "by", "so", "up", "out", "into", "i", "you",
        "your", "then", "also", "just", "get", "give", "not", "no", "dont", "doesnt", "isnt", "didnt", "wont",
        "us", "them", "they", "can", "could", "should", "would", "team", "slack"
    });

    /** The login of [token]'s account and the owners it can search, the login first. Reads the cache
     *  unless [force] is set or the token changed; otherwise asks /user and /user/orgs and caches the result. */
    public static Account resolveAccount(Context context, String token, boolean force) throws JSONException, GitHubException {
        // The cache is private to the app and holds three entries: the token as a hash string, the
        // login, and the owners joined by commas.
        SharedPreferences cache = context.getSharedPreferences("github_cache", Context.MODE_PRIVATE);
        // Only the token's hash is kept, as a decimal string. A matching hash is what marks the
        // cached login and owners as belonging to this token.
        String tokenHash = String.valueOf(token.hashCode());
        String cachedToken = cache.getString("token", null);

        if (!force && tokenHash.equals(cachedToken)) {
            String login = cache.getString("login", "");
            String ownersRaw = cache.getString("owners", "");
            // An empty cached login means nothing usable is cached, so control falls through to
            // the network lookup below even when the hash matched.
            if (!login.isEmpty()) {
                ArrayList<String> owners = new ArrayList<String>();
                // Blank pieces are dropped, so an empty owners string yields an empty list rather
                // than one empty owner.
                for (String owner : (Iterable<String>) StringsUtil.split(ownersRaw, new char[]{','})) {
                    if (!StringsUtil.isBlank(owner)) { owners.add(owner); }
                }
                return new Account(login, owners);
            }
        }

        // Failures here are not caught. A GitHubException from httpGet, or a JSONException from a
        // body that is not an object, leaves this method, and nothing is cached.
        JSONObject user = new JSONObject(httpGet("https://api.github.com/user", token));
        String login = user.optString("login");
        if (login.isEmpty()) { throw new GitHubException("GitHub didn't say whose token this is"); }

        // If the organizations can't be listed, only the token's own login is searched.
        JSONArray orgs = null;
        try {
            // Only the first page of up to 50 organizations is read, so owners holds at most 51
            // entries.
            orgs = new JSONArray(httpGet("https://api.github.com/user/orgs?per_page=50", token));
        } catch (Throwable ignored) {
            orgs = null;
        }
        ArrayList<String> owners = new ArrayList<String>();
        // The login goes first, and searchCommits relies on that position to choose the user:
        // qualifier instead of org:.
        owners.add(login);
        for (int index = 0; index < (orgs != null ? orgs.length() : 0); index++) {
            JSONObject org = orgs != null ? orgs.optJSONObject(index) : null;
            String orgLogin = org != null ? org.optString("login") : null;
            if (orgLogin != null && !StringsUtil.isBlank(orgLogin)) { owners.add(orgLogin); }
        }

        StringBuilder joined = new StringBuilder();
        for (String owner : owners) {
            if (joined.length() > 0) { joined.append(","); }
            joined.append(owner);
        }
        // apply() writes in the background, so the return does not wait for the cache to reach
        // storage.
        cache.edit().putString("token", tokenHash).putString("login", login).putString("owners", joined.toString()).apply();
        return new Account(login, owners);
    }

    /** Up to four distinct keywords of [query]: lowercased words of at least two characters, trimmed of
     *  dots and dashes, that are neither stop words nor plain numbers. */
    public static List<String> extractKeywords(String query) {
        // The root locale keeps lowercasing independent of the device language.
        String lowered = query.toLowerCase(Locale.ROOT);
        // Splits on runs of anything other than letters, digits, underscore, dot and dash, so
        // 'auth-token' and 'v2.1' stay whole. For example, 'Summarize the auth-token fixes in v2.1
        // last week.' gives summarize, the, auth-token, fixes, in, v2.1, last and 'week.'.
        Matcher matcher = Pattern.compile("[^\\p{L}\\p{N}_.-]+").matcher(lowered);
        Iterable<String> tokens;
        // With no separator, the whole lowered query is the only token. Otherwise the pieces
        // between matches are collected, including empty ones at the ends when the query starts or
        // ends with a separator.
        if (!matcher.find()) {
            tokens = CollectionsBase.listOf(lowered);
        } else {
            ArrayList<String> parts = new ArrayList<String>(10);
            int start = 0;
            do {
                parts.add(lowered.substring(start, matcher.start()));
                start = matcher.end();
            } while (matcher.find());
            parts.add(lowered.substring(start));
            tokens = parts;
        }
        final char[] trimChars = new char[]{'.', '-'};
        List<String> stripped = new ArrayList<String>();
        for (String token : tokens) {
            // Trim the characters in trimChars from both ends.
            int start = 0;
            int end = token.length() - 1;
            boolean startFound = false;
            // The scan first moves start right over leading dots and dashes; after the first other
            // character, it moves end left over trailing ones. A token made only of dots or dashes
            // ends with start past end and becomes empty, and an empty token skips the loop.
            while (start <= end) {
                boolean match = ArraysUtil.contains(trimChars, token.charAt(startFound ? end : start));
                if (!startFound) {
                    if (!match) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!match) { break; }
                    end--;
                }
            }
            stripped.add(token.substring(start, end + 1));
        }
        List<String> keyword = new ArrayList<String>();
        for (String word : stripped) {
            // Drops empty strings and single characters left by trimming. In the example, 'week.'
            // trims to week, which is then removed as a stop word, leaving auth-token, fixes and
            // v2.1.
            if (word.length() < 2) { continue; }
            if (STOP_WORDS.contains(word)) { continue; }
            // Only words made entirely of digits are dropped, so '123' goes but 'v2.1' stays.
            boolean isNumeric = true;
            for (int index = 0; index < word.length(); index++) {
                if (!Character.isDigit(word.charAt(index))) { isNumeric = false; break; }
            }
            if (isNumeric) { continue; }
            keyword.add(word);
        }
        // The set removes repeats while keeping first-appearance order, and only the first four
        // survive.
        LinkedHashSet<String> unique = new LinkedHashSet<String>(keyword);
        return ListUtils.take(ListUtils.toList(unique), 4);
    }

    /** The committer-date filter for the time window named in [lowered] ("today", "last week", ...),
     *  or null when it names none. */
    private static String standupClause(String lowered) {
        // Uses the device's current date in the default time zone.
        LocalDate today = LocalDate.now();
        LocalDate since;
        // The checks run in this order and the first phrase found wins, so 'today and yesterday'
        // gives today. Phrases are matched as substrings of the lowered query.
        if (StringsUtil.contains(lowered, "today")) {
            since = today;
        } else if (StringsUtil.contains(lowered, "yesterday")) {
            since = today.minusDays(1);
        } else if (StringsUtil.contains(lowered, "last week") || StringsUtil.contains(lowered, "past week")) {
            since = today.minusDays(14);
        } else if (StringsUtil.contains(lowered, "this week")) {
            // getValue is 1 for Monday through 7 for Sunday. On a Wednesday (3) this subtracts two
            // days, and on a Monday it leaves today.
            since = today.minusDays(today.getDayOfWeek().getValue() - 1);  // Monday
        } else if (StringsUtil.contains(lowered, "this month")) {
            since = today.withDayOfMonth(1);
        } else if (StringsUtil.contains(lowered, "last month") || StringsUtil.contains(lowered, "past month")) {
            since = today.minusMonths(2);
        } else {
            return null;  // no time window in the query
        }
        // LocalDate prints in ISO yyyy-MM-dd form, which is the form the qualifier carries.
        return "committer-date:>=" + since;
    }

    /** Searches the commits of [token]'s account and organizations for the keywords of [query], within
     *  the time window the query names. Only resolving the account raises; a failed search is skipped. */
    public static List<Commit> searchCommits(Context context, String token, String query) throws UnsupportedEncodingException, JSONException, GitHubException {
        // With no keywords, no request is made at all, including the account lookup.
        List<String> keywords = extractKeywords(query);
        if (keywords.isEmpty()) { return EmptyListHolder.INSTANCE; }

        // Uses the cached account when the token is unchanged. This is the only step whose failure
        // propagates out.
        Account account = resolveAccount(context, token, false);
        // Every time phrase is itself a stop word, so the phrases shape only this filter and never
        // the keyword searches.
        String standup = standupClause(query.toLowerCase(Locale.ROOT));
        String timeClause = standup != null ? " " + standup : "";

        LinkedHashMap<String, Pair<Commit, Integer>> bySha = new LinkedHashMap<String, Pair<Commit, Integer>>();  // sha -> (commit, keywordsMatched)
        for (String keyword : keywords) {
            // At most 4 keywords times 6 owners, so no more than 24 search requests per call,
            // issued one after another.
            for (String owner : (List<String>) ListUtils.take(account.owners, 6)) {
                // The first owner is the token's login from resolveAccount and is searched with
                // user:; the other owners use org:.
                String scope = Equality.areEqual(owner, ListUtils.first(account.owners)) ? "user" : "org";
                // Example term: 'fixes user:' plus the login, then a space and the committer-date
                // qualifier. With no window the qualifier is simply absent.
                String term = keyword + " " + scope + ":" + owner + timeClause;
                // URLEncoder applies form encoding, so spaces become '+' and colons, '>' and '='
                // are percent-escaped.
                String encoded = URLEncoder.encode(term, "UTF-8");
                String url = "https://api.github.com/search/commits?q=" + encoded + "&sort=committer-date&order=desc&per_page=20";

                JSONArray array;
                // Any failure of this one search, whether an HTTP error, a network error or an
                // unparsable body, only skips this keyword and owner pair.
                try {
                    array = new JSONObject(httpGet(url, token)).optJSONArray("items");
                } catch (Throwable ignored) {
                    array = null;
                }
                if (array == null) { continue; }

                for (int index = 0; index < array.length(); index++) {
                    JSONObject item = array.optJSONObject(index);
                    if (item == null) { continue; }
                    String sha = item.optString("sha");
                    JSONObject commitObject = item.optJSONObject("commit");
                    if (commitObject == null) { continue; }

                    JSONObject committer = commitObject.optJSONObject("committer");
                    Object dateValue = committer != null ? committer.optString("date") : null;
                    // Committer dates arrive as timestamps; the first 10 characters keep the
                    // yyyy-MM-dd part. A missing committer gives an empty date.
                    String date = dateValue != null ? (String) dateValue : "";
                    date = StringsUtil.take(date, 10);

                    String rawMessage = commitObject.optString("message");
                    Iterable<String> messageLines = StringsUtil.lines(rawMessage);
                    List<String> kept = new ArrayList<String>();
                    // Co-author trailer lines are dropped ignoring case, and lines with the other
                    // marker only on an exact-case match, so neither counts toward the message
                    // length or the budget.
                    for (String line : messageLines) {
                        if (StringChecks.startsWithIgnoreCase(line, "Co-Authored-By")) { continue; }
                        if (line.startsWith("Claude-Session")) { continue; }
                        kept.add(line);
                    }
                    String message = ListUtils.joinToString(kept, "\n", null, null, null, 62);
                    // The message is trimmed and capped at 900 characters, which bounds each
                    // commit's cost in the budget below to at most 940.
                    message = StringsUtil.take(StringsUtil.trim(message).toString(), 900);
                    JSONObject repository = item.optJSONObject("repository");
                    Object nameValue = repository != null ? repository.optString("full_name") : null;
                    String repoName = nameValue != null ? (String) nameValue : "";

                    // A commit already seen from an earlier keyword or owner keeps its first
                    // Commit object and only its count rises. A SHA returned by three searches
                    // ends with a count of 3.
                    Pair<Commit, Integer> existing = bySha.get(sha);
                    Commit commit = (existing != null ? existing.first : null) != null ? existing.first : new Commit(repoName, date, message);
                    int count = existing != null ? existing.second : 0;
                    bySha.put(sha, new Pair<Commit, Integer>(commit, count + 1));
                }
            }
        }

        // Rank the matched commits.
        List<Pair<Commit, Integer>> ranked = new ArrayList<Pair<Commit, Integer>>(bySha.values());
        Comparator<Pair<Commit, Integer>> comparator = new ComparatorWrapper(2, new ComparatorFactory(6));
        // The sort returns a new list, and the ranking it produces decides which commits survive
        // the budget cut below.
        ranked = ListUtils.sortedWith(ranked, comparator);

        // Keep commits while the character budget lasts; each costs its message length plus 40.
        List<Commit> capped = new ArrayList<Commit>();
        int budget = 9000;
        for (Pair<Commit, Integer> pair : ranked) {
            // The check uses the budget before this commit's cost is taken, so the commit that
            // crosses zero is still kept and the total can pass 9000 by one commit. With
            // 900-character messages (940 each), nine commits leave 540, the tenth is kept at
            // -400, and the eleventh stops the loop.
            boolean remaining = budget > 0;
            budget -= pair.first.message.length() + 40;
            if (!remaining) { break; }
            capped.add(pair.first);
        }
        // Survivors are re-sorted with a second comparator only after the cut, so this order does
        // not affect which commits were kept.
        List<Commit> dated = ListUtils.sortedWith(capped, new ComparatorFactory(7));
        return dated;
    }

    /** GETs [url] with [token] as bearer auth and returns the body. Error statuses and connection
     *  failures are raised as GitHubException. */
    public static String httpGet(String url, String token) {
        try {
            URLConnection connection = new URL(url).openConnection();
            HttpURLConnection http = (HttpURLConnection) connection;
            try {
                // Allows 15 s to connect and 30 s per read. A timeout is an IOException and ends
                // up as the 'Couldn't reach GitHub' error.
                http.setConnectTimeout(15000);
                http.setReadTimeout(30000);
                http.setRequestProperty("Authorization", "Bearer " + token);
                http.setRequestProperty("Accept", "application/vnd.github+json");
                http.setRequestProperty("X-GitHub-Api-Version", "2022-11-28");
                http.setRequestProperty("User-Agent", "GhostKeyboard");

                // getResponseCode sends the request. The stream is then picked by status so that
                // error bodies can still be read for their message.
                int code = http.getResponseCode();
                // The error stream can be null when there is no error body, which leads to an
                // empty body string.
                InputStream stream = (code >= 200 && code < 300) ? http.getInputStream() : http.getErrorStream();
                String body;
                if (stream != null) {
                    InputStreamReader inputReader = new InputStreamReader(stream, Charsets.UTF_8);
                    BufferedReader reader = new BufferedReader(inputReader, 8192);
                    try {
                        // On a read failure, the reader is closed with the failure attached and
                        // the failure is rethrown. On success it is closed just below.
                        body = CollectionsBase.readText(reader);
                    } catch (Throwable failure) {
                        StdlibUtils.closeFinally(reader, failure);
                        throw failure;
                    }
                    reader.close();
                } else {
                    body = null;
                }
                String safeBody = body != null ? body : "";

                if (code >= 200 && code < 300) { return safeBody; }

                String detail;
                try {
                    // The message field of a JSON body becomes detail. A non-JSON or empty body
                    // leaves detail empty.
                    detail = new JSONObject(safeBody).optString("message");
                } catch (Throwable ignored) {
                    detail = null;
                }
                if (detail == null) { detail = ""; }
                // Detail is capped at 120 characters and is never appended for 401. For example, a
                // 422 whose body message is 'Validation Failed' gives 'GitHub said no (422):
                // Validation Failed'.
                String note = !StringsUtil.isBlank(detail) && code != 401 ? ": " + StringsUtil.take(detail, 120) : "";

                if (code == 401) { throw new GitHubException("GitHub refused the token" + note); }
                // 403 and 429 are both reported as the search limit.
                if (code == 403 || code == 429) { throw new GitHubException("GitHub's search limit: try again in a minute" + note); }
                throw new GitHubException("GitHub said no (" + code + ")" + note);
            } catch (GitHubException failure) {
                throw failure;
            } catch (IOException failure) {
                String message = failure.getMessage();
                String reason = message != null ? message : "no connection";
                throw new GitHubException("Couldn't reach GitHub: " + reason);
            } finally {
                // Runs on every path, including the returns and throws above.
                http.disconnect();
            }
        } catch (Throwable undeclared) {
            // Rethrows whatever escaped, checked or not, even though httpGet declares nothing.
            // searchCommits catches it per search, while resolveAccount lets it out.
            throw rethrowUnchecked(undeclared);
        }
    }

    /** Rethrows [thrown] without declaring its checked type. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}
