/*
 * Builds a two-part prompt for an AI writer invoked from the keyboard and returns the model's
 * reply, or a canned echo in one debug case. call() first collects optional context from sources
 * that DevSettings flags switch on: past-message examples, recent clipboard, GitHub commits, and
 * notes from installed notes apps with an online fallback. Each remote or provider lookup is
 * wrapped so an exception becomes a FailedResult and degrades to the shared empty list. A failure
 * message is written into the prompt instead of the missing section. The system prompt holds fixed
 * instructions plus all gathered context, and the user prompt holds the app, date, surrounding
 * text and request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

/**
 * The fields are only inputs, read once at the top of call(), so one instance describes exactly
 * one request and keeps no other state.
 */
public final class GhostwriterTask implements Action {
    public final Context context;
    public final DevSettings settings;
    public final String request;
    public final String textBefore;
    public final String textAfter;
    public final String appName;

    public GhostwriterTask(Context context, DevSettings settings, String request, String textBefore, String textAfter, String appName) {
        this.context = context;
        this.settings = settings;
        this.request = request;
        this.textBefore = textBefore;
        this.textAfter = textAfter;
        this.appName = appName;
    }

    /**
     * Runs synchronously and may block on network, content providers and a sleep, so it must not
     * run on the UI thread; the Object result is the reply text.
     */
    @Override
    public final Object call() {
        Context context = this.context;
        DevSettings devSettings = this.settings;
        String request = this.request;
        String textBefore = this.textBefore;
        String textAfter = this.textAfter;
        String appName = this.appName;
        // One shared empty list is the default for every source, so a disabled source and a failed
        // one look the same to the prompt-building code below.
        List emptyList = EmptyItems.INSTANCE;
        SharedPreferences prefs = devSettings.prefs;
        AppKind category = AppCategories.categorize(appName);
        List examples = emptyList;
        if (devSettings.getFlag("ghostwriter_memory")) {
            // The relevance query is the request plus the last 300 characters typed before it.
            examples = MockingbirdStore.selectExamples(context, request + " " + StringUtils.tail(textBefore, 300), appName, 6000);
        }
        List clipboard = emptyList;
        if (devSettings.getFlag("ghostwriter_clipboard") && PluginSettings.isPluginEnabled(devSettings, "clipboard")) {
            // Takes the last six entries of the loaded history in reversed order, which the prompt
            // later labels newest first.
            Iterable recentClips = CollectionUtils.take(CollectionUtils.reversed(KeyboardUtils.loadClipHistory(context)), 6);
            ArrayList clipTexts = new ArrayList(IterableUtils.sizeOrDefault(recentClips));
            Iterator it = recentClips.iterator();
            while (it.hasNext()) {
                clipTexts.add(StringUtils.head(((ClipEntry) it.next()).text, 1200));
            }
            // Keep clips while the character budget has room left.
            ArrayList clipsInBudget = new ArrayList();
            int budget = 2500;
            Iterator iterator = clipTexts.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                // Room is checked before subtracting, so the clip that crosses the budget is still
                // kept. Clips of 1200, 1200 and 1200 leave 1300, then 100, then -1100: all three
                // are kept and a fourth would be dropped, so up to 3600 characters can pass.
                boolean hasRoom = budget > 0;
                budget -= ((String) next).length();
                if (!hasRoom) {
                    break;
                }
                clipsInBudget.add(next);
            }
            clipboard = clipsInBudget;
        }
        List commits = emptyList;
        String message = null;
        // A blank token skips the search entirely; the token is trimmed before use.
        if (devSettings.getFlag("ghostwriter_github") && !StringUtils.isBlank(devSettings.getGithubToken())) {
            Object commitResult;
            try {
                commitResult = CommitSearch.searchCommits(context, StringUtils.trim(devSettings.getGithubToken()).toString(), request);
            } catch (Throwable t) {
                commitResult = new FailedResult(t);
            }
            // The error message is kept only for the prompt; on failure the commit list falls back
            // to empty below.
            Throwable commitError = ResultUtils.getError(commitResult);
            if (commitError != null) {
                message = commitError.getMessage();
            }
            commits = (List) (commitResult instanceof FailedResult ? emptyList : commitResult);
        }
        // Keywords are extracted even when notes and GitHub are off; they feed the notes query and
        // the headings of the notes and commits sections.
        List keywords = CommitSearch.extractKeywords(request);
        List notes = emptyList;
        String notesSource = "Ghost.md on this phone";
        String notesError = null;
        if (devSettings.getFlag("ghostwriter_notes") && !keywords.isEmpty()) {
            String query = CollectionUtils.joinToString(keywords, " ", null, null, null, 62);
            List hits = emptyList;
            if (!StringUtils.isBlank(query)) {
                ArrayList installedApps = new ArrayList();
                // Only packages that have a launch intent, meaning they are installed and
                // launchable, are queried.
                for (Object packageName : AppCategories.glyphPackages) {
                    if (context.getPackageManager().getLaunchIntentForPackage((String) packageName) != null) {
                        installedApps.add(packageName);
                    }
                }
                // Ask each installed notes app's keyboard search provider; the first non-empty answer wins.
                for (Object packageName : installedApps) {
                    Object searchResult;
                    try {
                        Uri uri = Uri.parse("content://" + packageName + ".keyboard/search").buildUpon()
                                .appendQueryParameter("q", query)
                                .appendQueryParameter("limit", String.valueOf(6)).build();
                        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                        Object rows = null;
                        if (cursor != null) {
                            try {
                                int titleColumn = cursor.getColumnIndex("title");
                                int snippetColumn = cursor.getColumnIndex("snippet");
                                int bodyColumn = cursor.getColumnIndex("body");
                                // A provider without a title column counts as an empty answer;
                                // snippet and body are optional, and null values become empty
                                // strings.
                                if (titleColumn >= 0) {
                                    GrowableList found = new GrowableList(10);
                                    while (cursor.moveToNext()) {
                                        String title = cursor.getString(titleColumn);
                                        String snippet = snippetColumn >= 0 ? cursor.getString(snippetColumn) : null;
                                        String body = bodyColumn >= 0 ? cursor.getString(bodyColumn) : null;
                                        found.add(new SearchHit(title == null ? "" : title, snippet == null ? "" : snippet, body == null ? "" : body));
                                    }
                                    found.checkMutable();
                                    found.frozen = true;
                                    // Zero rows map to the shared GrowableList.EMPTY rather than
                                    // the frozen list.
                                    rows = found.length > 0 ? found : GrowableList.EMPTY;
                                } else {
                                    rows = emptyList;
                                }
                            } catch (Throwable inner) {
                                // On an exception the cursor is closed with the exception attached
                                // and the exception is rethrown, so the outer catch turns it into
                                // a FailedResult.
                                CloseUtils.closeFinally(cursor, inner);
                                throw inner;
                            }
                            cursor.close();
                        }
                        // A null cursor also yields an empty answer, letting the loop try the next
                        // app.
                        searchResult = rows != null ? rows : emptyList;
                    } catch (Throwable t) {
                        searchResult = new FailedResult(t);
                    }
                    // One app's failure is swallowed, and the search moves on to the next
                    // installed app.
                    if (searchResult instanceof FailedResult) {
                        searchResult = emptyList;
                    }
                    if (!((List) searchResult).isEmpty()) {
                        hits = (List) searchResult;
                        break;
                    }
                }
            }
            // Each hit becomes a (title, text) pair; a blank body falls back to the snippet.
            ArrayList localNotes = new ArrayList(IterableUtils.sizeOrDefault(hits));
            notes = localNotes;
            for (Object item : hits) {
                SearchHit searchHit = (SearchHit) item;
                String body = searchHit.body;
                if (StringUtils.isBlank(body)) {
                    body = searchHit.snippet;
                }
                localNotes.add(new ValuePair(searchHit.title, body));
            }
            // The online search runs only when local apps gave nothing and the user is signed in.
            // Here only a null body falls back to the snippet, not a blank one.
            if (localNotes.isEmpty() && GhostOnlineClient.isSignedIn(context)) {
                Object onlineResult;
                try {
                    Iterable onlineNotes = GhostOnlineClient.searchNotes(context, keywords);
                    ArrayList onlineEntries = new ArrayList(IterableUtils.sizeOrDefault(onlineNotes));
                    onlineResult = onlineEntries;
                    for (Object item : onlineNotes) {
                        Note note = (Note) item;
                        String body = note.body;
                        if (body == null) {
                            body = note.snippet;
                        }
                        onlineEntries.add(new ValuePair(note.title, body));
                    }
                } catch (Throwable t) {
                    onlineResult = new FailedResult(t);
                }
                Throwable onlineError = ResultUtils.getError(onlineResult);
                if (onlineError != null) {
                    notesError = onlineError.getMessage();
                }
                notes = (List) (!(onlineResult instanceof FailedResult) ? onlineResult : emptyList);
                // The source label switches to online even when the online search fails or returns
                // nothing; it is only printed when notes are non-empty.
                notesSource = "Ghost.md (online)";
            }
        }
        // Sections follow in a fixed order: instructions, style profile, past messages, notes,
        // commits, clipboard. The debug echo below relies on notes coming before commits.
        StringBuilder sb = new StringBuilder();
        sb.append("You are Ghostwriter, built into this person's phone keyboard. In a text field they typed a request\n");
        sb.append("between << and >>; the text you write replaces it, so write the text itself, as them, in their voice.\n");
        sb.append("- If the request names something to write (\"engineering standup tldr\", \"decline politely\"), write it.\n");
        sb.append("- If it is a question (\"why does X happen\"), write the answer they would put in this field.\n");
        sb.append("- Facts about them (their work, plans, people, what they did) come from their notes, GitHub\n");
        sb.append("  commits, past messages, clipboard and the text around the request. Work updates come from the commits: say what\n");
        sb.append("  changed and why in plain words, grouped sensibly, without hashes or file lists. Public facts (news, results, dates, figures, how things\n");
        sb.append("  work) you may look up on the web when you have search: do, rather than guess or leave them out.\n");
        sb.append("  Never invent specifics. Leave a short [bracketed blank] only for a fact you could not find.\n");
        sb.append("- Fit the field: in a chat app keep it as short and casual as their texts; elsewhere match their\n");
        sb.append("  writing. Use the field's language. Continue naturally from the text before the request.\n");
        sb.append("- Reply with the replacement text only: no quotes, no preface, no sources, citations or links unless\n");
        sb.append("  asked for, and no explanation of what you did or searched.\n\n");
        Profile profile = MockingbirdStore.loadProfile(context);
        // Without a trained profile, a placeholder tells the model to copy the voice of the
        // examples.
        sb.append(profile != null ? "THEIR STYLE PROFILE\n".concat(profile.text) : "THEIR STYLE PROFILE\n(Not trained yet: copy the voice of the past messages below.)");
        if (!examples.isEmpty()) {
            sb.append("\n\nTHEIR PAST MESSAGES (most relevant first; their memory, for facts and voice)\n");
            Iterator it = examples.iterator();
            while (it.hasNext()) {
                sb.append("---\n");
                sb.append(((Sample) it.next()).text);
                sb.append('\n');
            }
        }
        if (!notes.isEmpty()) {
            sb.append("\nTHEIR NOTES from ");
            sb.append(notesSource);
            sb.append(" matching ");
            sb.append(CollectionUtils.joinToString(keywords, ", ", null, null, null, 62));
            sb.append(" (best first)\n");
            // Notes share a character budget, each capped at 2500 characters.
            int noteBudget = 9000;
            Iterator it = notes.iterator();
            while (it.hasNext()) {
                ValuePair pair = (ValuePair) it.next();
                String noteTitle = (String) pair.first;
                String noteText = (String) pair.second;
                // The budget is checked before each excerpt, and each excerpt is capped at 2500
                // characters. Four notes of 4000 characters give excerpts of 2500, 2500, 2500 and
                // 1500, leaving 0, so a fifth note is skipped.
                if (noteBudget <= 0) {
                    break;
                }
                String excerpt = StringUtils.head(noteText, noteBudget > 2500 ? 2500 : noteBudget);
                noteBudget -= excerpt.length();
                sb.append("--- ");
                sb.append(noteTitle);
                sb.append('\n');
                sb.append(excerpt);
                sb.append('\n');
            }
        } else if (notesError != null) {
            sb.append("\n(Their Ghost.md notes couldn't be searched: ");
            sb.append(notesError);
            sb.append(")\n");
        }
        // Three cases: matching commits are listed; otherwise a search error is reported;
        // otherwise, if the search ran with keywords, the prompt states that none matched.
        if (!commits.isEmpty()) {
            sb.append("\nTHEIR GITHUB COMMITS matching ");
            sb.append(CollectionUtils.joinToString(keywords, ", ", null, null, null, 62));
            sb.append(" (newest first; what they and their AI agents actually changed)\n");
            for (Object item : commits) {
                Commit commit = (Commit) item;
                sb.append("---\n");
                sb.append(commit.date);
                sb.append(' ');
                sb.append(commit.repo);
                sb.append('\n');
                sb.append(commit.message);
                sb.append('\n');
            }
        } else if (message != null) {
            sb.append("\n(Their GitHub couldn't be searched: ");
            sb.append(message);
            sb.append(")\n");
        } else if (devSettings.getFlag("ghostwriter_github") && !StringUtils.isBlank(devSettings.getGithubToken())) {
            if (!keywords.isEmpty()) {
                sb.append("\n(No GitHub commits of theirs mention ");
                sb.append(CollectionUtils.joinToString(keywords, ", ", null, null, null, 62));
                sb.append(".)\n");
            }
        }
        if (!clipboard.isEmpty()) {
            sb.append("\nTHEIR RECENT CLIPBOARD (newest first)\n");
            Iterator it = clipboard.iterator();
            while (it.hasNext()) {
                sb.append("---\n");
                sb.append((String) it.next());
                sb.append('\n');
            }
        }
        String systemPrompt = sb.toString();
        // The user prompt holds the request's immediate surroundings, kept separate from the
        // context in the system prompt.
        StringBuilder userBuilder = new StringBuilder();
        userBuilder.append("APP: ");
        userBuilder.append(appName == null ? "unknown" : appName);
        userBuilder.append(" (");
        // Only CHAT gets a custom label. Other categories use the lowercase enum name with
        // Locale.ROOT, so the label does not change with the device's language.
        String categoryLabel = category == AppKind.CHAT ? "chat: texting" : category.name().toLowerCase(Locale.ROOT);
        userBuilder.append(categoryLabel);
        userBuilder.append(")\nTODAY: ");
        // LocalDate.toString() gives the ISO yyyy-MM-dd form for the device's default time zone.
        userBuilder.append(LocalDate.now());
        userBuilder.append("\nTEXT BEFORE THE REQUEST:\n");
        // Up to 1500 characters before and 400 after the request are kept; blank text becomes
        // "(nothing)".
        String before = StringUtils.tail(textBefore, 1500);
        if (StringUtils.isBlank(before)) {
            before = "(nothing)";
        }
        userBuilder.append(before);
        userBuilder.append("\nTEXT AFTER THE REQUEST:\n");
        String after = StringUtils.head(textAfter, 400);
        if (StringUtils.isBlank(after)) {
            after = "(nothing)";
        }
        userBuilder.append(after);
        userBuilder.append("\nREQUEST: ");
        userBuilder.append(request);
        String userPrompt = userBuilder.toString();
        // The real model call happens unless this is a debug build and the stored key for the
        // selected provider equals "debug-echo". It passes 4000, "low" and the web-search flag.
        if (!UpdateManager.isDebugBuild(context) || !prefs.getString("ai_key_".concat(prefs.getString("ai_provider", "anthropic")), "").equals("debug-echo")) {
            return AiClient.complete(devSettings, systemPrompt, userPrompt, 4000, "low", devSettings.getFlag("ghostwriter_web"));
        }
        // Debug echo: answer locally and report which note titles reached the prompt.
        try {
            // Interruption is rethrown unchecked through rethrow, since call() declares no checked
            // exceptions.
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            throw rethrow(e);
        }
        // Cuts out the text between "THEIR NOTES" and "THEIR GITHUB"; if either is absent the
        // slice runs to the end or is empty.
        String notesSection = StringUtils.substringAfter(systemPrompt, "THEIR NOTES", "");
        int githubIndex = StringUtils.indexOf(notesSection, "THEIR GITHUB", 0, false);
        if (githubIndex != -1) {
            notesSection = notesSection.substring(0, githubIndex);
        }
        Iterable lines = StringUtils.lines(notesSection);
        ArrayList noteHeaders = new ArrayList();
        for (Object line : lines) {
            // Note headings are the "--- title" lines; the bare "---" separators used by other
            // sections lack the trailing space and don't match.
            if (TextMatching.startsWith((String) line, "--- ")) {
                noteHeaders.add(line);
            }
        }
        // Strips the leading dashes and spaces, so a heading "--- Plans" becomes "Plans", and
        // joins the titles with "; ".
        String notesSeen = CollectionUtils.joinToString(noteHeaders, "; ", null, null, new Function1<String, CharSequence>() {
            @Override
            public final CharSequence invoke(String header) {
                return new Regex("^---\\s*").replace(header, "");
            }
        }, 30);
        StringBuilder echo = new StringBuilder();
        echo.append("Shipped the PostHog waitlist events today. (debug: notes ");
        if (notesSeen.length() == 0) {
            notesSeen = "none";
        }
        echo.append(notesSeen);
        echo.append(")");
        return echo.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked at run time, so any Throwable propagates
        // unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
