package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mockingbird's memory of how the user writes. Samples of their typing live in
 * filesDir/mockingbird_samples.json as a JSON array of {text, chat, app, at}, oldest first; the
 * style profile trained from them in filesDir/mockingbird_profile.json as {text, at, samples,
 * provider, model}. enabled is set while a training job runs and lastPrompt holds the last
 * training error (null after a success).
 */
public final class MockingbirdStore {
    public static final Object lock = new Object();

    /** One worker, so sample saves and training run one at a time in order. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static volatile boolean enabled;

    public static volatile String lastPrompt;

    /** The stored samples once read, oldest first; only touched under lock. */
    public static List<Sample> sampleCache;

    public static final String STYLE_PROMPT = "You study how one person writes, from samples of their texting (chat messages) and of their other writing.\n"
            + "Write a style profile that another writer can follow to write new text exactly as this person would:\n"
            + "tone and formality, usual length, sentence shape, punctuation and capitals, emoji and slang, greetings and\n"
            + "sign-offs, favourite words and phrases, the languages they use, and how their texting differs from their\n"
            + "other writing. Describe the style only and repeat no private facts. Use short plain lines, at most 400 words.\n"
            + "Reply with the profile only.";

    /** Queues a sample of the user's text typed in app; chat marks a chat app. */
    public static void addSample(Context context, String text, String app, boolean chat) {
        Sample sample = new Sample(text, chat, app, System.currentTimeMillis());
        executor.execute(new RecentEntrySaver(context.getApplicationContext(), app, text, sample));
    }

    /** A copy of the stored samples, oldest first; none when the file is missing. */
    public static List<Sample> loadSamples(Context context) {
        synchronized (lock) {
            if (sampleCache == null) {
                ArrayList<Sample> samples = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(readText(new File(context.getFilesDir(), "mockingbird_samples.json")));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        samples.add(new Sample(item.getString("text"), item.optBoolean("chat"), item.optString("app"), item.optLong("at")));
                    }
                } catch (Exception e) {
                    // No file yet, or a bad entry: the samples read so far are kept.
                }
                sampleCache = samples;
            }
            return new ArrayList<>(sampleCache);
        }
    }

    public static List<Sample> getSamples(Context context) {
        return loadSamples(context);
    }

    public static void saveSamples(Context context, List<Sample> samples) {
        try {
            synchronized (lock) {
                JSONArray array = new JSONArray();
                for (Sample sample : samples) {
                    array.put(new JSONObject().put("text", sample.text).put("chat", sample.chat).put("app", sample.app).put("at", sample.at));
                }
                Files.write(new File(context.getFilesDir(), "mockingbird_samples.json").toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
                sampleCache = new ArrayList<>(samples);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** The trained style profile, or null when there is none or it can't be read. */
    public static Profile loadProfile(Context context) {
        try {
            JSONObject json = new JSONObject(readText(new File(context.getFilesDir(), "mockingbird_profile.json")));
            return new Profile(json.getString("text"), json.optLong("at"), json.optInt("samples"), json.optString("provider"), json.optString("model"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The samples most relevant to query, best first, within budget characters: each word they
     * share with the query counts 2 and being typed in the same app 1; samples that score nothing
     * are left out, and among equal scores the newer comes first.
     */
    public static List<Sample> selectExamples(Context context, String query, String app, int budget) {
        Set<String> queryWords = words(query);
        List<Sample> samples = loadSamples(context);
        final ArrayList<Sample> matched = new ArrayList<>();
        final ArrayList<Integer> scores = new ArrayList<>();
        for (int i = samples.size() - 1; i >= 0; i--) {
            Sample sample = samples.get(i);
            int score = sample.app.equals(app) ? 1 : 0;
            for (String word : words(sample.text)) {
                if (queryWords.contains(word)) {
                    score += 2;
                }
            }
            if (score > 0) {
                matched.add(sample);
                scores.add(score);
            }
        }
        Integer[] order = new Integer[matched.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // A stable sort, so equal scores keep newest first.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return scores.get(b) - scores.get(a);
            }
        });
        ArrayList<Sample> ranked = new ArrayList<>(order.length);
        for (Integer index : order) {
            ranked.add(matched.get(index));
        }
        return trimToBudget(ranked, budget);
    }

    /** The samples, in order, whose texts fit together in budget characters; longer ones are skipped. */
    public static List<Sample> trimToBudget(List<Sample> samples, int budget) {
        ArrayList<Sample> kept = new ArrayList<>();
        int left = budget;
        for (Sample sample : samples) {
            if (sample.text.length() <= left) {
                kept.add(sample);
                left -= sample.text.length();
            }
        }
        return kept;
    }

    /** The lowercased words of at least three letters or digits. */
    public static Set<String> words(String text) {
        HashSet<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        return words;
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
