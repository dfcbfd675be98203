/*
 * Decides whether a typed word should be corrected, and to what. It uses word frequencies, alias
 * and replacement maps, known words and optional slang, and scores single and double keyboard
 * edits by how close the keys are on a QWERTY layout. It also has geometry helpers for swipe
 * input: one resamples a stroke to 40 even points and one finds the keys nearest a point. The word
 * tables live in volatile fields that start as empty shared instances. setDictionary and
 * setSlangEnabled hand loading to separately started tasks, and correct reads whatever maps are
 * assigned at the time it runs. The key-adjacency table is built once in the static initializer
 * and is shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Autocorrect {
    /**
     * Built once in the static initializer by splitting a whitespace-separated word list into a
     * set.
     */
    public static final Set technicalWords;
    // Maps each letter to the set of letters on physically adjacent keys.
    public static final LinkedHashMap keyNeighbors;
    /**
     * In correct, a candidate found only here is given a fixed frequency of 4.0; isKnown also
     * accepts it.
     */
    public volatile Set knownWords;
    /**
     * Applied by correct only when the typed word has no frequency or one below 3.2, so a common
     * word is never replaced through this map.
     */
    public volatile Map replacements;
    /**
     * Checked first in correct, after the lone "i" case, so an alias wins even over a frequent
     * word.
     */
    public volatile Map aliases;
    /**
     * Frequency scores per word; a typed word scoring 3.2 or more is treated as correct and only
     * has its "i" forms capitalised.
     */
    public volatile Map wordFrequency;
    public volatile Set slangWords;
    /**
     * Lets setSlangEnabled return early when the requested state is already set.
     */
    public volatile boolean slangEnabled;
    public final SafeLazy lazySlangWords;
    /**
     * The last list given to setDictionary, compared by equals to skip reloading an identical
     * list.
     */
    public List dictionaryList;
    public volatile boolean loaded;
    public volatile Map overrides;
    public volatile String[] suggestions;
    /** Dictionary words by the first and last letter of their unaccented form, for swipe typing. */
    public volatile Map swipeIndex;
    public final Context context;

    /**
     * Every table starts as an empty shared instance rather than null, so isKnown and correct can
     * run before any loading has finished.
     */
    public Autocorrect(DevKeyboardService service) {
        this.context = service.getApplicationContext();
        EmptyMap empty = EmptyMap.INSTANCE;
        this.wordFrequency = empty;
        this.replacements = empty;
        this.aliases = empty;
        this.knownWords = EmptySentinel.INSTANCE;
        this.slangWords = EmptySentinel.INSTANCE;
        this.lazySlangWords = new SafeLazy(new SlangWordsSupplier(this, 1));
        this.suggestions = new String[0];
        this.overrides = empty;
        this.swipeIndex = empty;
        this.dictionaryList = EmptyList.INSTANCE;
    }

    // Records a candidate, keeping the lowest edit cost seen for it.
    public static final void updateCandidate(String word, HashMap bestCandidates, String candidateWord, float editCost) {
        // An empty string or the typed word itself is never a candidate. For example, deleting
        // from a one-letter word gives "", and swapping the two l's in "hello" gives back "hello";
        // both are dropped.
        if (candidateWord.length() <= 0 || candidateWord.equals(word)) {
            return;
        }
        Float existingCost = (Float) bestCandidates.get(candidateWord);
        // Float.MAX_VALUE makes the first cost for a candidate win outright; later routes only
        // lower it. A deletion at 1.6 followed by a substitution at 1.0 that reach the same string
        // leave 1.0.
        float newCost = existingCost != null ? existingCost.floatValue() : Float.MAX_VALUE;
        bestCandidates.put(candidateWord, Math.min(newCost, editCost));
    }

    public static String fixLowercaseI(String word) {
        if (Equality.areEqual(word, "i") || StringChecks.startsWith(word, "i'")) {
            return "I" + word.substring(1);
        }
        return word;
    }

    public static float pointDistance(Pair a, Pair b) {
        return (float) Math.hypot(((Number) a.first).floatValue() - ((Number) b.first).floatValue(), ((Number) a.second).floatValue() - ((Number) b.second).floatValue());
    }

    /**
     * Returns false for any character missing from the table, such as digits or uppercase letters,
     * because the table holds only lowercase letters.
     */
    public static boolean areAdjacent(char a, char b) {
        Set neighbors = (Set) keyNeighbors.get(a);
        return neighbors != null && neighbors.contains(b);
    }

    /**
     * Synchronized so the equality check and the assignment happen together, and two concurrent
     * calls with the same list cannot both start a load.
     */
    public final synchronized void setDictionary(List words) {
        if (words.equals(this.dictionaryList)) {
            return;
        }
        this.dictionaryList = words;
        // The field is updated before the task starts, so a repeat call with an equal list returns
        // early even while loading is still running.
        Equality.startThread("autocorrect-dictionary", new DictionaryTask(0, words, this));
    }

    // All-caps input yields an all-caps correction; a leading capital is carried over.
    public static String matchCase(String original, String corrected) {
        // The all-caps check needs more than one character and ignores non-letters. "TEH" gives an
        // all-caps result and "DON'T" counts as all caps, while a single capital such as "A" only
        // falls through to the leading-capital rule.
        if (original.length() > 1) {
            boolean allUpper = true;
            for (int index = 0; index < original.length(); index++) {
                char ch = original.charAt(index);
                if (Character.isLetter(ch) && !Character.isUpperCase(ch)) {
                    allUpper = false;
                    break;
                }
            }
            if (allUpper) {
                return corrected.toUpperCase(Locale.ROOT);
            }
        }
        // Only the first letter of the correction is raised, so "Teh" corrected to "the" yields
        // "The".
        if (Character.isUpperCase(StringUtils.firstChar(original)) && corrected.length() > 0) {
            char firstChar = corrected.charAt(0);
            return Character.toUpperCase(firstChar) + corrected.substring(1);
        }
        return corrected;
    }

    // Resamples a stroke into 40 points spaced evenly along its path.
    public static ArrayList resamplePath(ArrayList points) {
        int size = points.size();
        int index = 1;
        float totalLength = 0.0F;
        for (int i = 1; i < size; i++) {
            totalLength += pointDistance((Pair) points.get(i - 1), (Pair) points.get(i));
        }
        // A stroke with no length, such as a single point or a tap that never moved, becomes 40
        // copies of its first point.
        if (totalLength <= 0.0F) {
            ArrayList result = new ArrayList<>(40);
            for (int i = 0; i < 40; i++) {
                result.add((Pair) ListUtils.first(points));
            }
            return result;
        }
        // Forty points have 39 gaps, so a stroke 78 units long gets a step of 2.
        float step = totalLength / 39.0F;
        ArrayList result = new ArrayList<>(40);
        result.add(ListUtils.first(points));
        Pair previous = (Pair) ListUtils.first(points);
        float accumulated = 0.0F;
        while (index < points.size() && result.size() < 40) {
            Pair current = (Pair) points.get(index);
            float segment = pointDistance(previous, current);
            float reached = accumulated + segment;
            // When the distance walked reaches a step, a point is interpolated at fraction t along
            // the segment and becomes the new start, without advancing index, so one long segment
            // can yield several points. With accumulated 0.5, segment 3 and step 2, t is 0.5 and
            // the point lands halfway. The segment > 0 check avoids dividing by zero on repeated
            // points.
            if (reached >= step && segment > 0.0F) {
                float t = (step - accumulated) / segment;
                float previousX = ((Number) previous.first).floatValue();
                float previousY = ((Number) previous.second).floatValue();
                Float x = (((Number) current.first).floatValue() - previousX) * t + previousX;
                Float y = (((Number) current.second).floatValue() - previousY) * t + previousY;
                previous = new Pair(x, y);
                result.add(previous);
                accumulated = 0.0F;
                continue;
            }
            index++;
            previous = current;
            accumulated = reached;
        }
        // Float rounding can end the walk before 40 points are made, so the result is padded with
        // the last input point.
        while (result.size() < 40) {
            result.add(ListUtils.last(points));
        }
        return result;
    }

    // Returns up to four keys whose centers lie within 1.1 key radii of the point, nearest first.
    public static final ArrayList nearestKeys(LinkedHashMap keyCenters, Autocorrect autocorrect, float keyRadius, Pair point) {
        Iterable entries = keyCenters.entrySet();
        ArrayList distances = new ArrayList<>(ListUtils.collectionSizeOrDefault(entries));
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Character key = (Character) entry.getKey();
            PointF center = (PointF) entry.getValue();
            float x = center.x;
            float y = center.y;
            // Distance is measured in key radii. With a radius of 50, a point 40 px from a center
            // scores 0.8 and is kept, while one 60 px away scores 1.2 and is dropped at the 1.1
            // cut.
            Float distance = (float) Math.hypot(((Number) point.first).floatValue() - x, ((Number) point.second).floatValue() - y) / keyRadius;
            distances.add(new Pair(key, distance));
        }
        ArrayList nearby = new ArrayList<>();
        int size = distances.size();
        for (int i = 0; i < size; i++) {
            Object candidate = distances.get(i);
            if (((Number) ((Pair) candidate).second).floatValue() <= 1.1F) {
                nearby.add(candidate);
            }
        }
        // The result is empty when no key center is within 1.1 radii.
        Iterable closest = ListUtils.take(ListUtils.sortedWith(nearby, new PairComparator(2)), 4);
        ArrayList keys = new ArrayList<>(ListUtils.collectionSizeOrDefault(closest));
        for (Pair candidate : (Iterable<Pair>) closest) {
            keys.add((Character) candidate.first);
        }
        return keys;
    }

    public final boolean isKnown(String word) {
        // While slang is disabled slangWords is the empty sentinel, so only knownWords can make
        // this true.
        return this.knownWords.contains(word) || this.slangWords.contains(word);
    }

    /**
     * Returns the corrected word, or null when the word should stay as typed. Checks run in this
     * order: lone "i", alias, replacement for rare or unknown words, then the common-word case,
     * and otherwise an edit-candidate search.
     */
    public final String correct(String word) {
        if (word.equals("i")) {
            return "I";
        }
        String alias = (String) this.aliases.get(word);
        if (alias != null) {
            return fixLowercaseI(alias);
        }
        Map dictCache = this.wordFrequency;
        Float existingFrequency = (Float) dictCache.get(word);
        String override = (String) this.replacements.get(word);
        // For example, a word with frequency 2.0 and a replacement entry returns the replacement,
        // while one at 5.0 skips it and goes to the common-word branch.
        if (override != null && (existingFrequency == null || existingFrequency.floatValue() < 3.2F)) {
            return override;
        }
        // A common word is left alone unless it is an "i'" form; in every other case this branch
        // ends in the null return below.
        if (existingFrequency != null && existingFrequency.floatValue() >= 3.2F) {
            String fixed = fixLowercaseI(word);
            if (!fixed.equals(word)) {
                return fixed;
            }
        } else {
            Set emptySet = EmptySentinel.INSTANCE;
            LinkedHashMap keyProx = keyNeighbors;
            HashMap candidates = new HashMap();
            int length = word.length();
            // Single edits: deletion, substitution and transposition.
            for (int index = 0; index < length; index++) {
                String deleted = CharSeqUtil.removeRange(word, index, index + 1).toString();
                char current = word.charAt(index);
                // Deleting a letter costs 1.0 when it repeats or sits next on the keyboard to a
                // neighbouring letter, 1.6 otherwise, and 2.2 for the first letter. In "heello",
                // deleting the second e costs 1.0 because the letter before it is also e.
                boolean below = index > 0 && (word.charAt(index - 1) == current || areAdjacent(word.charAt(index - 1), current));
                boolean above = (index + 1) < word.length() && (word.charAt(index + 1) == current || areAdjacent(word.charAt(index + 1), current));
                float adjacentScore = (below || above) ? 1.0f : 1.6f;
                updateCandidate(word, candidates, deleted, index == 0 ? 2.2f : adjacentScore);
                for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz".length(); i++) {
                    char letter = "abcdefghijklmnopqrstuvwxyz".charAt(i);
                    if (letter != word.charAt(index)) {
                        // Substitution costs 1.0 for a neighbouring key and 2.4 for any other
                        // letter, so "thw" to "the" costs 1.0 because w and e are adjacent.
                        updateCandidate(word, candidates, kotlin.text.StringsKt.replaceRange(word, index, index + 1, String.valueOf(letter)).toString(), areAdjacent(word.charAt(index), letter) ? 1.0f : 2.4f);
                    }
                }
                if (index + 1 < word.length()) {
                    updateCandidate(word, candidates, word.substring(0, index) + word.charAt(index + 1) + word.charAt(index) + word.substring(index + 2), 1.2f);
                }
            }
            // Insertions at every position, including the end.
            int insertLimit = word.length();
            // Insertion tries length+1 positions, from before the first letter to after the last,
            // each with all 26 letters at a flat 1.7.
            if (insertLimit >= 0) {
                int position = 0;
                while (true) {
                    for (int i = 0; i < "abcdefghijklmnopqrstuvwxyz".length(); i++) {
                        char letter = "abcdefghijklmnopqrstuvwxyz".charAt(i);
                        updateCandidate(word, candidates, word.substring(0, position) + letter + word.substring(position), 1.7f);
                    }
                    if (position == insertLimit) {
                        break;
                    }
                    position++;
                }
            }
            // Two substitutions, each with a neighbouring key.
            if (word.length() >= 3) {
                int wordLength = word.length();
                for (int first = 0; first < wordLength; first++) {
                    Set firstNeighbors = (Set) keyProx.get(word.charAt(first));
                    if (firstNeighbors == null) {
                        firstNeighbors = emptySet;
                    }
                    for (Character firstKey : (Set<Character>) firstNeighbors) {
                        int second = first + 1;
                        String replaced = kotlin.text.StringsKt.replaceRange(word, first, second, String.valueOf(firstKey.charValue())).toString();
                        for (; second < wordLength; second++) {
                            Set secondNeighbors = (Set) keyProx.get(word.charAt(second));
                            if (secondNeighbors == null) {
                                secondNeighbors = emptySet;
                            }
                            for (Character secondKey : (Set<Character>) secondNeighbors) {
                                updateCandidate(word, candidates, kotlin.text.StringsKt.replaceRange(replaced, second, second + 1, String.valueOf(secondKey.charValue())).toString(), 2.0f);
                            }
                        }
                    }
                }
            }
            // Pick the candidate with the best frequency minus weighted edit cost.
            float bestScore = Float.NEGATIVE_INFINITY;
            String best = null;
            // A candidate's frequency is taken from, in order: its own frequency, its alias
            // target's, a flat 4.0 if it is a known word, or its replacement target's. Candidates
            // with none of these are skipped.
            for (Map.Entry entry : (Set<Map.Entry>) candidates.entrySet()) {
                String candidate = (String) entry.getKey();
                float editDistance = ((Number) entry.getValue()).floatValue();
                Float candidateFreq = (Float) dictCache.get(candidate);
                if (candidateFreq == null) {
                    String aliasTarget = (String) this.aliases.get(candidate);
                    candidateFreq = aliasTarget != null ? (Float) dictCache.get(aliasTarget) : null;
                    if (candidateFreq == null) {
                        candidateFreq = this.knownWords.contains(candidate) ? Float.valueOf(4.0f) : null;
                        if (candidateFreq == null) {
                            String replacementTarget = (String) this.replacements.get(candidate);
                            candidateFreq = replacementTarget != null ? (Float) dictCache.get(replacementTarget) : null;
                            if (candidateFreq == null) {
                                continue;
                            }
                        }
                    }
                }
                float frequency = candidateFreq.floatValue();
                // When the typed word has a frequency (below 3.2 here), a candidate must cost at
                // most 1.5 and score at least 2.0 higher. With the typed word at 1.0, a candidate
                // at 3.5 costing 1.0 qualifies, but one at 2.5 does not.
                if (existingFrequency != null && (editDistance > 1.5f || frequency < existingFrequency.floatValue() + 2.0f)) {
                    continue;
                }
                // Each cost unit weighs 1.6, so frequency 5.0 at cost 1.0 scores 3.4 and beats 6.0
                // at cost 2.4, which scores 2.16. Ties keep whichever entry the HashMap yields
                // first.
                float score = frequency - (editDistance * 1.6f);
                if (score > bestScore) {
                    // The word returned is the alias target if there is one. Failing that it is
                    // the replacement target, but only when the candidate has no frequency of its
                    // own; otherwise it is the candidate itself.
                    best = (String) this.aliases.get(candidate);
                    if (best == null) {
                        best = (String) this.replacements.get(candidate);
                        if (best == null || dictCache.containsKey(candidate)) {
                            best = null;
                        }
                        if (best == null) {
                            best = candidate;
                        }
                    }
                    bestScore = score;
                }
            }
            // A winner scoring below 0.8 is discarded. For example, frequency 2.5 at cost 1.2
            // scores 0.58 and gives no correction.
            if (best != null && !(bestScore < 0.8f)) {
                return fixLowercaseI(best);
            }
        }
        return null;
    }

    public final void setSlangEnabled(boolean enabled) {
        if (enabled == this.slangEnabled) {
            return;
        }
        this.slangEnabled = enabled;
        // Disabling clears slangWords at once, so isKnown stops accepting slang immediately.
        if (!enabled) {
            this.slangWords = EmptySentinel.INSTANCE;
            return;
        }
        // Enabling does not fill slangWords here; it passes a SlangWordsSupplier in mode 0 to
        // Equality.startThread under the name "autocorrect-slang".
        SlangWordsSupplier slangWordsSupplier = new SlangWordsSupplier(this, 0);
        Equality.startThread("autocorrect-slang", slangWordsSupplier);
    }

    static {
        // trimIndent strips the common indent and the blank first and last lines, so splitting on
        // whitespace yields no empty first or last word.
        String words = kotlin.text.StringsKt.trimIndent("\n            npm npx pnpm yarn pip pipx venv conda brew apt sudo ssh scp rsync git github gitlab repo repos rebase\n            diff diffs linter lint eslint prettier webpack vite deno bun nginx caddy redis postgres postgresql mongo\n            mongodb sqlite mysql docker dockerfile kubectl helm terraform async await const enum enums struct structs\n            impl impls bool bools int ints str def fn func var vars args kwargs params init lambda lambdas nullable\n            uri uris url urls json yaml toml xml csv http https api apis sdk sdks cli gui ui ux regex stdout stderr\n            stdin src dev prod config configs env auth oauth jwt sql nosql db dbs ios macos xcode kotlin dart rust\n            golang typescript javascript tsx jsx html css scss dom vm vms tcp udp dns cdn ci cd pr prs readme\n            changelog localhost backend frontend middleware runtime namespace namespaces typedef boolean booleans\n            println printf stringify endpoint endpoints webhook webhooks dotfiles gradle flutter widget widgets\n            refactor refactored refactoring deploy deployed deploys repo's monorepo submodule codebase\n        ").toString();
        Pattern whitespace = Pattern.compile("\\s+");
        Matcher matcher = whitespace.matcher(words);
        List wordList;
        // Text with no whitespace becomes a one-word list; otherwise the text between matches and
        // the tail after the last match are collected.
        if (!matcher.find()) {
            wordList = CollectionsBase.listOf(words.toString());
        } else {
            ArrayList parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(words.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(words.subSequence(start, words.length()).toString());
            wordList = parts;
        }
        technicalWords = ListUtils.toSet(wordList);
        // Keyboard rows with their horizontal offsets in key widths.
        Iterable rows = CollectionUtilsKt.listOfArray(new Pair[]{new Pair("qwertyuiop", Float.valueOf(0.0f)), new Pair("asdfghjkl", Float.valueOf(0.5f)), new Pair("zxcvbnm", Float.valueOf(1.5f))});
        HashMap keyMatrix = new HashMap();
        int rowIdx = 0;
        for (Object item : rows) {
            int nextRowIdx = rowIdx + 1;
            if (rowIdx < 0) {
                CollectionUtilsKt.throwIndexOverflow();
                throw null;
            }
            Pair row = (Pair) item;
            String letters = (String) row.first;
            float offset = ((Number) row.second).floatValue();
            for (int i = 0; i < letters.length(); i++) {
                char c = letters.charAt(i);
                keyMatrix.put(Character.valueOf(c), new Pair(Float.valueOf(i + offset), Integer.valueOf(rowIdx)));
            }
            rowIdx = nextRowIdx;
        }
        LinkedHashMap neighbors = new LinkedHashMap(MapUtils.mapCapacity(keyMatrix.size()));
        for (Map.Entry entry : (Set<Map.Entry>) keyMatrix.entrySet()) {
            char key = ((Character) entry.getKey()).charValue();
            Pair pos = (Pair) entry.getValue();
            LinkedHashMap adjacent = new LinkedHashMap();
            for (Map.Entry other : (Set<Map.Entry>) keyMatrix.entrySet()) {
                char otherKey = ((Character) other.getKey()).charValue();
                Pair otherPos = (Pair) other.getValue();
                // Keys are neighbours when their rows differ by at most one and their horizontal
                // positions by at most 1.01, the extra 0.01 allowing for float error. 's' at (1.5,
                // 1) thus gets w, e, a, d, z and x, while q at 0 is 1.5 away and is left out.
                if (otherKey != key && Math.abs(((Number) otherPos.second).intValue() - ((Number) pos.second).intValue()) <= 1 && Math.abs(((Number) otherPos.first).floatValue() - ((Number) pos.first).floatValue()) <= 1.01f) {
                    adjacent.put(other.getKey(), other.getValue());
                }
            }
            // Only the neighbouring letters are kept; their positions were needed just for the
            // test above.
            neighbors.put(entry.getKey(), adjacent.keySet());
        }
        keyNeighbors = neighbors;
    }
}
