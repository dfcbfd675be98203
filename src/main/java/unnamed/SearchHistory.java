/*
 * Keeps recent search terms in shared preferences as one space-joined string and searches the
 * in-memory emoji list. loadRecent splits the saved string back into non-empty words. addRecent
 * moves a query to the front without duplicates and keeps at most 32 terms. search normalises the
 * query and scores each entry word by word. It drops entries that miss a word, sorts the rest and
 * returns at most limit entries.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Recent searches and a weighted search over the loaded entries. */
public abstract class SearchHistory {
    public static volatile boolean initialized;
    public static final List categories;
    public static volatile List emojis;
    public static final HashMap cache;

    static {
        Pair[] pairs = new Pair[9];
        pairs[0] = new Pair(0, "");
        pairs[1] = new Pair(1, "");
        pairs[2] = new Pair(3, "");
        pairs[3] = new Pair(4, "");
        pairs[4] = new Pair(5, "");
        pairs[5] = new Pair(6, "");
        pairs[6] = new Pair(7, "");
        pairs[7] = new Pair(8, "");
        pairs[8] = new Pair(9, "");
        categories = ListFactory.listOf(pairs);
        // The list starts empty, so search finds nothing until it is replaced; volatile makes a
        // list swapped in on one thread visible to the others.
        emojis = EmptyItems.INSTANCE;
        cache = new HashMap<>();
    }

    public static ArrayList loadRecent(Context context) {
        String saved = context.getSharedPreferences("", 0).getString("recent", "");
        Iterable words = StringsUtil.split(saved, new char[]{});
        ArrayList recent = new ArrayList<>();
        for (Object word : words) {
            if (((String) word).length() > 0) {
                recent.add(word);
            }
        }
        return recent;
    }

    /** Scores each entry against every word of the query; an entry that misses any word is left out. */
    public static List search(String query, int limit) {
        // For example, "  :Smile: " is trimmed, lowercased and stripped of one leading and one
        // trailing colon, giving "smile".
        String normalized = StringsUtil.trim(query).toString().toLowerCase(Locale.ROOT);
        String term = StringsUtil.removeSuffix(StringsUtil.removePrefix(normalized, ":"), ":");
        // A query that is empty after normalising returns the shared empty list without scanning
        // any entries.
        if (term.length() == 0) {
            return EmptyItems.INSTANCE;
        }
        Iterable parts = StringsUtil.split(term, new char[]{});
        ArrayList words = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                words.add(part);
            }
        }
        ArrayList scored = new ArrayList<>();
        // The label lets a word with zero score skip the whole entry rather than just that word.
        entries:
        for (GifEntry entry : (List<GifEntry>) emojis) {
            String name = entry.name.toLowerCase(Locale.ROOT);
            int total = 0;
            int size = words.size();
            for (int i = 0; i < size; i++) {
                String word = (String) words.get(i);
                int score;
                // Tiers are tried in order and the first hit wins: exact keyword or exact name
                // 100, keyword prefix 60, name-part prefix 50, case-insensitive exact tag 45, tag
                // prefix 30, name substring 15, else 0. For example, "art" against a name "heart"
                // with no keyword or tag hits scores 15.
                scoring: {
                    for (Object keyword : entry.keywords) {
                        if (Equality.areEqual((String) keyword, word)) {
                            score = 100;
                            break scoring;
                        }
                    }
                    if (name.equals(word)) {
                        score = 100;
                        break scoring;
                    }
                    for (Object keyword : entry.keywords) {
                        if (StringChecks.startsWith((String) keyword, word)) {
                            score = 60;
                            break scoring;
                        }
                    }
                    List nameParts = StringsUtil.split(name, new char[]{});
                    for (Object namePart : nameParts) {
                        if (StringChecks.startsWith((String) namePart, word)) {
                            score = 50;
                            break scoring;
                        }
                    }
                    for (Object tag : entry.tags) {
                        if (((String) tag).toLowerCase(Locale.ROOT).equals(word)) {
                            score = 45;
                            break scoring;
                        }
                    }
                    for (Object tag : entry.tags) {
                        if (((String) tag).toLowerCase(Locale.ROOT).startsWith(word)) {
                            score = 30;
                            break scoring;
                        }
                    }
                    score = StringsUtil.contains(name, word) ? 15 : 0;
                }
                // The total is the sum over words, so two words scoring 100 and 15 give 115.
                if (score == 0) {
                    continue entries;
                }
                total += score;
            }
            scored.add(new Pair(entry, total));
        }
        ComparatorFactory order = new ComparatorFactory(3);
        // Scored pairs are sorted with the wrapped comparator and cut to the first limit before
        // the entries are unwrapped.
        Iterable best = CollectionUtils.take(CollectionUtils.sortedWith(scored, new ComparatorWrapper(1, order)), limit);
        ArrayList results = new ArrayList<>(CollectionSize.sizeOrDefault(best));
        for (Pair pair : (Iterable<Pair>) best) {
            results.add((GifEntry) pair.first);
        }
        return results;
    }

    public static void addRecent(Context context, String query) {
        // The query goes first and older equal terms are dropped, so recent [a, b, c] plus query b
        // becomes [b, a, c].
        List latest = AppUtils.listOf(query);
        ArrayList recent = loadRecent(context);
        ArrayList others = new ArrayList<>();
        int size = recent.size();
        for (int i = 0; i < size; i++) {
            Object item = recent.get(i);
            if (!Equality.areEqual((String) item, query)) {
                others.add(item);
            }
        }
        ArrayList merged = CollectionUtils.plus(latest, others);
        // Only the first 32 terms are joined with spaces and saved; apply writes the change to
        // disk asynchronously.
        context.getSharedPreferences("", 0).edit()
                .putString("recent", CollectionUtils.joinToString(CollectionUtils.take(merged, 32), " ", null, null, null, 62)).apply();
    }
}
