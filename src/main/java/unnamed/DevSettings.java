/*
 * Wraps the app-private preferences file "dev_keyboard" with typed reads and writes. A static,
 * insertion-ordered map of defaults is built once from a fixed table plus two empty-string entries
 * per AI provider. getFlag, getLanguages, getLongPressDelay, getAllSettings, migrateDefaults and
 * updateSetting consult that map, while several other getters pass their own literal default.
 * List-shaped settings are stored as delimited strings and parsed on each read. migrateDefaults
 * rewrites the stored plugin list once, guarded by a marker key, and updateSetting writes only
 * keys that have a default of the same type as the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DevSettings {
    /**
     * Shared by all instances and filled once in the static block; keys iterate in table order
     * followed by the provider entries. getFlag unboxes its entry as a Boolean, so it needs a key
     * whose default is a Boolean.
     */
    public static final Map<String, Object> defaults;
    /**
     * Opened from the application context, so an instance does not keep the caller's Context
     * alive.
     */
    public final SharedPreferences prefs;
    /** The same preferences, under the name the service reads them by. */
    public final SharedPreferences preferences;

    // Defaults for every setting; each AI provider also gets an empty key and model entry.
    static {
        KeyValue[] entries = {
                new KeyValue("theme", "dark"),
                new KeyValue("number_row", Boolean.FALSE),
                new KeyValue("key_popup", Boolean.TRUE),
                new KeyValue("sound", Boolean.FALSE),
                new KeyValue("vibrate", Boolean.TRUE),
                new KeyValue("hints", Boolean.TRUE),
                new KeyValue("auto_caps", Boolean.TRUE),
                new KeyValue("double_space_period", Boolean.TRUE),
                new KeyValue("space_cursor", Boolean.TRUE),
                new KeyValue("key_height", "normal"),
                new KeyValue("long_press", "normal"),
                new KeyValue("auto_update", Boolean.TRUE),
                new KeyValue("key_borders", Boolean.FALSE),
                new KeyValue("toolbar", Boolean.FALSE),
                new KeyValue("haptics", "medium"),
                new KeyValue("autocorrect", Boolean.TRUE),
                new KeyValue("languages", "en"),
                new KeyValue("suggestions", Boolean.TRUE),
                new KeyValue("giphy_key", ""),
                new KeyValue("whisper_model", "base.en"),
                new KeyValue("split_keyboard", Boolean.TRUE),
                new KeyValue("backlight", Boolean.TRUE),
                new KeyValue("backlight_effect", "reactive"),
                new KeyValue("backlight_colour", "accent"),
                new KeyValue("backlight_strength", "medium"),
                new KeyValue("backlight_mode", "brighten"),
                new KeyValue("backlight_fade", "medium"),
                new KeyValue("developer", Boolean.FALSE),
                new KeyValue("emoji_skin", "0"),
                new KeyValue("emoji_suggest", Boolean.TRUE),
                new KeyValue("markdown_everywhere", Boolean.FALSE),
                new KeyValue("terminal_everywhere", Boolean.FALSE),
                new KeyValue("sound_volume", "35"),
                new KeyValue("stock_sound", "bamboo"),
                new KeyValue("dictation_language", "auto"),
                new KeyValue("theme_tint", "#51FCFB"),
                new KeyValue("theme_accent", ""),
                new KeyValue("theme_mode", "dark"),
                new KeyValue("learned_words", ""),
                new KeyValue("plugins", "autocorrect,swipe,clipboard,undo,emoji"),
                new KeyValue("theme_preset", "ghost"),
                new KeyValue("custom_theme", "#0A0B0C,#232528,#16181A,#51FCFB,#E8EDED"),
                new KeyValue("onboarded", Boolean.FALSE),
                new KeyValue("ai_provider", "anthropic"),
                new KeyValue("ai_base_url", ""),
                new KeyValue("mockingbird_collect", Boolean.TRUE),
                new KeyValue("mockingbird_auto_train", Boolean.TRUE),
                new KeyValue("ghostwriter_auto", Boolean.TRUE),
                new KeyValue("ghostwriter_memory", Boolean.TRUE),
                new KeyValue("ghostwriter_clipboard", Boolean.FALSE),
                new KeyValue("ghostwriter_web", Boolean.TRUE),
                new KeyValue("ghostwriter_github", Boolean.TRUE),
                new KeyValue("github_token", ""),
                new KeyValue("ghostwriter_typing", Boolean.TRUE),
                new KeyValue("ghostwriter_notes", Boolean.TRUE),
                new KeyValue("adaptive_map", Boolean.FALSE),
                new KeyValue("arrow_keys", Boolean.FALSE),
                new KeyValue("slang", Boolean.TRUE),
                new KeyValue("wide_layout", "split"),
                new KeyValue("one_handed", "off"),
                new KeyValue("delete_swipe", Boolean.TRUE),
                new KeyValue("bottom_space", "auto"),
                new KeyValue("typing_stats", Boolean.TRUE),
                new KeyValue("rewrite_language", "Spanish"),
                new KeyValue("preview_open", Boolean.FALSE)
        };
        // The map keeps the table's order, which getAllSettings later exposes as the order of the
        // settings.
        Map base = new LinkedHashMap(MapsUtil.capacityFor(entries.length));
        for (KeyValue entry : entries) {
            base.put(entry.first, entry.second);
        }
        // Eight providers, each adding "ai_key_<name>" and "ai_model_<name>" with empty defaults
        // (for example "ai_key_openai"), sixteen entries in all.
        Iterable<String> iterableListOfArray = CollectionUtilsKt.listOfArray(new String[]{"anthropic", "openai", "gemini", "mistral", "groq", "deepseek", "openrouter", "custom"});
        ArrayList arrayList = new ArrayList();
        Iterator it = iterableListOfArray.iterator();
        while (it.hasNext()) {
            String provider = (String) it.next();
            arrayList.addAll(CollectionUtilsKt.listOfArray(new KeyValue[]{new KeyValue(StringOps.concat("ai_key_", provider), ""), new KeyValue(StringOps.concat("ai_model_", provider), "")}));
        }
        // The table above is never empty, so the merge branch is the one taken at runtime; the
        // provider pairs go into a copy of the base map after its keys.
        if (base.isEmpty()) {
            defaults = MapsUtil.toMap(arrayList);
        } else {
            LinkedHashMap merged = new LinkedHashMap(base);
            MapsUtil.putAll(merged, arrayList);
            defaults = merged;
        }
    }

    /**
     * Assigned after the static block has run, so it refers to the same, already filled map as
     * defaults.
     */
    public static final Map<String, Object> DEFAULTS = defaults;

    public DevSettings(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("dev_keyboard", 0);
        this.preferences = prefs;
    }

    /**
     * Runs its body at most once per preferences file: after the first call the defaults_085 flag
     * is true and the method returns at once. Installs that never stored a plugin list only get
     * the flag set.
     */
    public final void migrateDefaults() {
        if (this.prefs.getBoolean("defaults_085", false)) {
            return;
        }
        if (this.prefs.contains("plugins")) {
            Object obj = defaults.get("plugins");
            String string = this.prefs.getString("plugins", (String) obj);
            // Parses the comma-separated list by trimming each part and dropping blank ones, so "
            // swipe, ,emoji" becomes [swipe, emoji].
            Iterable parts = StringsUtil.split(string, new char[]{','});
            ArrayList arrayList = new ArrayList(CollectionsFactory.sizeHint(parts));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                arrayList.add(StringsUtil.trim((String) it.next()).toString());
            }
            ArrayList nonEmpty = new ArrayList();
            Iterator iterator = arrayList.iterator();
            while (true) {
                boolean nonBlank = true;
                if (!iterator.hasNext()) {
                    break;
                }
                Object next = iterator.next();
                if (((String) next).length() <= 0) {
                    nonBlank = false;
                }
                if (nonBlank) {
                    nonEmpty.add(next);
                }
            }
            // Appends swipe, clipboard, undo and emoji so those four end up enabled for users with
            // a saved list. The LinkedHashSet then drops duplicates and keeps each name's first
            // position, e.g. [emoji, autocorrect] becomes [emoji, autocorrect, swipe, clipboard,
            // undo].
            List withDefaults = ListUtils.plus(nonEmpty, CollectionUtilsKt.listOfArray(new String[]{"swipe", "clipboard", "undo", "emoji"}));
            List enabled = ListUtils.toList(new LinkedHashSet(withDefaults));
            SharedPreferences.Editor editor = this.prefs.edit();
            // Keep only known plugins, in the order of the known plugin list.
            ArrayList ordered = new ArrayList();
            // Names not in PluginSettings.KNOWN_PLUGINS are dropped, and the result follows that list's
            // order rather than the stored order.
            for (Object plugin : PluginSettings.KNOWN_PLUGINS) {
                if (enabled.contains((String) plugin)) {
                    ordered.add(plugin);
                }
            }
            // Writes the filtered list back comma-joined with no spaces, the same format the
            // parser above reads.
            editor.putString("plugins", ListUtils.joinToString(ordered, ",", null, null, null, 62)).apply();
        }
        // Set even when no plugin list was stored, in a separate edit after the plugin write.
        this.prefs.edit().putBoolean("defaults_085", true).apply();
    }

    /**
     * Reads a boolean with the entry from defaults as fallback; the key must have a Boolean
     * default, because that default is cast and unboxed before the read.
     */
    public final boolean getFlag(String str) {
        Map<String, Object> map = defaults;
        Object obj = map.get(str);
        return this.prefs.getBoolean(str, ((Boolean) obj).booleanValue());
    }

    /**
     * Builds a snapshot with exactly the keys of defaults, in their order, each holding the stored
     * value or its default. Stored keys that have no default, such as the defaults_085 marker, are
     * left out.
     */
    public final LinkedHashMap<String, Object> getAllSettings() {
        Object wideLayout;
        Map<String, Object> map = defaults;
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>(MapsUtil.capacityFor(map.size()));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // wide_layout goes through getWideLayout, so an unset value follows split_keyboard
            // instead of the "split" entry in the map.
            if (Equality.equal(key, "wide_layout")) {
                wideLayout = getWideLayout();
            } else if (value instanceof Boolean) {
                wideLayout = Boolean.valueOf(this.prefs.getBoolean(key, ((Boolean) value).booleanValue()));
            } else if (value instanceof String) {
                wideLayout = this.prefs.getString(key, (String) value);
            } else {
                // No default in the table has another type; such a value would be passed through
                // unchanged.
                wideLayout = value;
            }
            linkedHashMap.put(key, wideLayout);
        }
        return linkedHashMap;
    }

    /**
     * The literal fallback matches the table's entry. The same holds for the other getters below
     * that pass a literal, so changing a default means changing it in both places.
     */
    public final String getBacklightColour() {
        String string = this.prefs.getString("backlight_colour", "accent");
        return string;
    }

    public final String getBacklightEffect() {
        String string = this.prefs.getString("backlight_effect", "reactive");
        return string;
    }

    public final String getBacklightFade() {
        String string = this.prefs.getString("backlight_fade", "medium");
        return string;
    }

    public final String getBacklightMode() {
        String string = this.prefs.getString("backlight_mode", "brighten");
        return string;
    }

    public final String getBacklightStrength() {
        String string = this.prefs.getString("backlight_strength", "medium");
        return string;
    }

    /**
     * Parses the stored string as an integer: "3" gives 3, and a non-numeric value such as "abc"
     * falls back to 0.
     */
    public final int getEmojiSkin() {
        String string = this.prefs.getString("emoji_skin", "0");
        Integer skin = IntParser.parseIntOrNull(string);
        if (skin != null) {
            return skin;
        }
        return 0;
    }

    public final String getGithubToken() {
        String string = this.prefs.getString("github_token", "");
        return string;
    }

    /**
     * emojiSkin, learnedWords, languages and soundPackName return exactly what the matching getter
     * returns.
     */
    public final int emojiSkin() { return getEmojiSkin(); }

    public final Set<String> learnedWords() { return getLearnedWords(); }

    public final List<String> languages() { return getLanguages(); }

    public final String soundPackName() { return getStockSound(); }

    /**
     * These aliases do not map by name: backlightMode returns the backlight_effect setting,
     * backlightBrightness the strength, backlightEdge the backlight_mode setting and
     * backlightSpread the fade.
     */
    public final String backlightMode() { return getBacklightEffect(); }

    public final String backlightColor() { return getBacklightColour(); }

    public final String backlightBrightness() { return getBacklightStrength(); }

    public final String backlightEdge() { return getBacklightMode(); }

    public final String backlightSpread() { return getBacklightFade(); }

    /**
     * Splits the comma list, trims, drops blank parts and falls back to [en] when nothing is left:
     * " en, fr ," gives [en, fr] and "," gives [en].
     */
    public final List<String> getLanguages() {
        Object obj = defaults.get("languages");
        String string = this.prefs.getString("languages", (String) obj);
        char[] cArr = {','};
        Iterable parts = StringsUtil.split(string, cArr);
        ArrayList arrayList = new ArrayList(CollectionsFactory.sizeHint(parts));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsUtil.trim((String) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        Iterator iterator = arrayList.iterator();
        while (true) {
            boolean nonBlank = true;
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            if (((String) next).length() <= 0) {
                nonBlank = false;
            }
            if (nonBlank) {
                nonEmpty.add(next);
            }
        }
        return nonEmpty.isEmpty() ? CollectionsBase.listOf("en") : nonEmpty;
    }

    /**
     * Learned words are stored one per line; each line is trimmed and empty lines are dropped
     * before the words are collected into a set.
     */
    public final Set<String> getLearnedWords() {
        String string = this.prefs.getString("learned_words", "");
        Iterable parts = StringsUtil.lines(string);
        ArrayList arrayList = new ArrayList(CollectionsFactory.sizeHint(parts));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsUtil.trim((String) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        Iterator iterator = arrayList.iterator();
        while (true) {
            boolean nonBlank = true;
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            if (((String) next).length() <= 0) {
                nonBlank = false;
            }
            if (nonBlank) {
                nonEmpty.add(next);
            }
        }
        return ListUtils.toSet(nonEmpty);
    }

    /**
     * Maps the stored choice to a delay: "fast" gives 200, "slow" gives 500, and "normal" or any
     * other value gives 300.
     */
    public final long getLongPressDelay() {
        Object obj = defaults.get("long_press");
        String string = this.prefs.getString("long_press", (String) obj);
        if (string.equals("fast")) {
            return 200L;
        }
        if (string.equals("slow")) {
            return 500L;
        }
        return 300L;
    }

    public final float getSoundVolume() {
        String string = this.prefs.getString("sound_volume", "35");
        Float f = FloatParser.parseOrNull(string);
        // Falls back to 35 when the text does not parse, clamps to 0..100 and scales to a
        // fraction: "35" gives 0.35, "150" gives 1.0, "-5" gives 0.0.
        return CollectionsBase.clamp(f != null ? f.floatValue() : 35.0f, 0.0f, 100.0f) / 100.0f;
    }

    public final String getStockSound() {
        String string = this.prefs.getString("stock_sound", "bamboo");
        return string;
    }

    public final String getWideLayout() {
        // Reads with a null default so that an unset value can be told apart; split_keyboard then
        // decides, true giving "split" and false giving "full".
        String string = this.prefs.getString("wide_layout", null);
        return string == null ? getFlag("split_keyboard") ? "split" : "full" : string;
    }

    public final void addLearnedWord(String str) {
        // Lowercasing with Locale.ROOT keeps the result independent of the device locale and makes
        // "Hello" and "hello" count as one word.
        String strLowerCase = str.toLowerCase(Locale.ROOT);
        Set<String> learnedWords = getLearnedWords();
        // A word already known causes no write.
        if (learnedWords.contains(strLowerCase)) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        // Rebuilds the set in insertion order, appends the new word at the end, and stores it
        // newline-joined in the format getLearnedWords reads.
        LinkedHashSet<String> words = new LinkedHashSet<>(MapsUtil.capacityFor(learnedWords.size() + 1));
        words.addAll(learnedWords);
        words.add(strLowerCase);
        editor.putString("learned_words", ListUtils.joinToString(ListUtils.copyToList(words), "\n", null, null, null, 62)).apply();
    }

    /**
     * Takes the value first and the key second. It returns false and writes nothing when the key
     * has no default or the value's type differs from the default's type. For example,
     * updateSetting(Boolean.TRUE, "sound") stores true, while updateSetting("1", "sound") returns
     * false. Only Boolean and String values can be written.
     */
    public final boolean updateSetting(Object obj, String str) {
        Object defaultValue = defaults.get(str);
        if (defaultValue == null) {
            return false;
        }
        SharedPreferences.Editor editorEdit = this.prefs.edit();
        if ((defaultValue instanceof Boolean) && (obj instanceof Boolean)) {
            editorEdit.putBoolean(str, ((Boolean) obj).booleanValue());
        } else {
            if (!(defaultValue instanceof String) || !(obj instanceof String)) {
                return false;
            }
            editorEdit.putString(str, (String) obj);
        }
        editorEdit.apply();
        return true;
    }
}
