package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Note titles and tags for the "[[" and "#" chips: those typed in note apps, kept in the
 * "note_cache" preferences (newest first, 200 each), and those the Ghost.md app lists through its
 * content://PACKAGE.keyboard/titles and /tags providers, cached with their time.
 */
public abstract class NoteCache {
    /** A closed "[[title]]" or "[[title|alias]]" wiki link; group 1 is the title. */
    public static final SafeRegex titlePattern = new SafeRegex("\\[\\[([^\\[\\]\\n|]{1,60})(?:\\|[^\\[\\]\\n]*)?\\]\\]");
    /** A finished "#tag" after the start or whitespace; group 1 is the tag. */
    public static final SafeRegex tagPattern = new SafeRegex("(?:^|\\s)#([\\p{L}\\p{N}_/-]{1,40})(?=\\s)");
    public static volatile Pair titleCache;
    public static volatile Pair tagCache;

    public static List loadSaved(Context context, String kind) {
        ArrayList names = new ArrayList();
        try {
            JSONArray saved = new JSONArray(context.getSharedPreferences("note_cache", 0).getString(kind, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                names.add(saved.getString(i));
            }
        } catch (Throwable e) {
            names.clear();
        }
        return names;
    }

    public static void saveNote(Context context, String kind, String name) {
        if (name.length() == 0) {
            return;
        }
        List saved = loadSaved(context, kind);
        saved.remove(name);
        saved.add(0, name);
        JSONArray stored = new JSONArray();
        for (int i = 0; i < saved.size() && i < 200; i++) {
            stored.put(saved.get(i));
        }
        SharedPreferences prefs = context.getSharedPreferences("note_cache", 0);
        prefs.edit().putString(kind, stored.toString()).apply();
    }

    /** The values of column from every Ghost.md app's provider at path; apps that fail are skipped. */
    public static List queryNotes(Context context, String path, String column) {
        ArrayList names = new ArrayList();
        for (String pkg : AppCategories.glyphPackages) {
            try (Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://" + pkg + ".keyboard/" + path), null, null, null, null)) {
                int index = cursor != null ? cursor.getColumnIndex(column) : -1;
                while (index >= 0 && cursor.moveToNext()) {
                    String name = cursor.getString(index);
                    if (name != null) {
                        names.add(name);
                    }
                }
            } catch (Throwable ignored) {
                // This app is not installed or has no such provider.
            }
        }
        return names;
    }

    /** Up to 8 names containing query, ignoring case, in the given order. */
    public static List filterNames(List names, String query) {
        String lower = query.toLowerCase(Locale.ROOT);
        ArrayList matched = new ArrayList();
        for (Object name : names) {
            if (matched.size() < 8 && ((String) name).toLowerCase(Locale.ROOT).contains(lower)) {
                matched.add(name);
            }
        }
        return matched;
    }
}
