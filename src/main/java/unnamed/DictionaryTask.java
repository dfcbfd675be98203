package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.altevio.devkeyboard.DevKeyboardService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Kind 0 loads the dictionaries of the given languages into an Autocorrect; kind 1 is a rewrite
 * chip; kind 2 loads the emoji list into SearchHistory and then runs an action on the main thread.
 * Data files are UTF-8 assets, one entry a line, fields split by tabs; blank and "#" lines are
 * skipped, and a missing file counts as empty:
 * dict/LANG_words.txt "word, Zipf frequency" (a word with capitals also sets its case override),
 * dict/LANG_typos.txt "misspelling, correction", dict/LANG_aliases.txt "form, word", and
 * emoji/emoji.txt "emoji, category id, name, keywords, tags, 1 if it takes a skin tone" with
 * keywords and tags separated by spaces.
 */
public final class DictionaryTask implements Action {
    public final int kind;
    public final Object first;
    public final Object second;

    public DictionaryTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** The tab-separated fields of each entry line of an asset, or nothing when it is absent. */
    public static List<String[]> readEntries(Context context, String path) {
        ArrayList<String[]> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8), 8192)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    entries.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            entries.clear();
        }
        return entries;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                loadDictionary((List) first, (Autocorrect) second);
                break;
            case 1:
                DevKeyboardService service = (DevKeyboardService) first;
                InputConnection ic = service.getCurrentInputConnection();
                service.rewriteMenuOpen = false;
                if (ic != null) {
                    // Without a selection the whole field is selected, so the result replaces it.
                    CharSequence selected = ic.getSelectedText(0);
                    String text = selected != null ? selected.toString() : "";
                    if (text.length() == 0) {
                        ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
                        text = extracted != null && extracted.text != null ? extracted.text.toString() : "";
                        int start = extracted != null ? extracted.startOffset : 0;
                        ic.setSelection(start, start + text.length());
                    }
                    service.startRewrite(text, (RewritePreset) second);
                }
                break;
            default:
                loadEmoji((Context) second);
                new Handler(Looper.getMainLooper()).post((Action) first);
                break;
        }
        return Unit.INSTANCE;
    }

    public static void loadDictionary(List languages, Autocorrect autocorrect) {
        HashMap frequency = new HashMap();
        HashMap overrides = new HashMap();
        HashMap replacements = new HashMap();
        HashMap aliases = new HashMap();
        for (Object language : languages) {
            for (String[] entry : readEntries(autocorrect.context, "dict/" + language + "_words.txt")) {
                String lower = entry[0].toLowerCase(Locale.ROOT);
                Float zipf = Float.parseFloat(entry[1]);
                Float known = (Float) frequency.get(lower);
                frequency.put(lower, known != null && known > zipf ? known : zipf);
                if (!lower.equals(entry[0])) {
                    overrides.put(lower, entry[0]);
                }
            }
            for (String[] entry : readEntries(autocorrect.context, "dict/" + language + "_typos.txt")) {
                replacements.put(entry[0], entry[1]);
            }
            for (String[] entry : readEntries(autocorrect.context, "dict/" + language + "_aliases.txt")) {
                aliases.put(entry[0], entry[1]);
            }
        }
        // Technical words count as common words, the same 4.0 that learned words get.
        for (Object word : Autocorrect.technicalWords) {
            if (!frequency.containsKey(word)) {
                frequency.put(word, 4.0F);
            }
        }
        String[] sorted = (String[]) frequency.keySet().toArray(new String[0]);
        Arrays.sort(sorted);
        HashMap swipeIndex = new HashMap();
        for (String word : sorted) {
            String plain = TypingProfile.Companion.stripAccents(word);
            if (plain.length() > 0) {
                String bucket = "" + plain.charAt(0) + plain.charAt(plain.length() - 1);
                List words = (List) swipeIndex.get(bucket);
                if (words == null) {
                    words = new ArrayList();
                    swipeIndex.put(bucket, words);
                }
                words.add(word);
            }
        }
        // A newer language choice started its own load; this one is dropped.
        if (autocorrect.dictionaryList != languages) {
            return;
        }
        autocorrect.wordFrequency = frequency;
        autocorrect.overrides = overrides;
        autocorrect.replacements = replacements;
        autocorrect.aliases = aliases;
        autocorrect.suggestions = sorted;
        autocorrect.swipeIndex = swipeIndex;
        autocorrect.loaded = true;
    }

    public static void loadEmoji(Context context) {
        ArrayList list = new ArrayList();
        HashMap index = SearchHistory.cache;
        synchronized (index) {
            index.clear();
            for (String[] entry : readEntries(context, "emoji/emoji.txt")) {
                List keywords = words(entry[3]);
                GifEntry emoji = new GifEntry(entry[0], entry[2], keywords, words(entry[4]),
                        Integer.parseInt(entry[1]), entry[5].equals("1"));
                list.add(emoji);
                for (Object keyword : keywords) {
                    List found = (List) index.get(keyword);
                    if (found == null) {
                        found = new ArrayList();
                        index.put(keyword, found);
                    }
                    found.add(emoji);
                }
            }
        }
        SearchHistory.emojis = list;
    }

    public static List words(String field) {
        ArrayList words = new ArrayList();
        for (String word : field.split(" ")) {
            if (word.length() > 0) {
                words.add(word.toLowerCase(Locale.ROOT));
            }
        }
        return words;
    }
}
