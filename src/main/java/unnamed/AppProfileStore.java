/*
 * Keeps per-app boolean overrides and a short recent-apps list in SharedPreferences as JSON
 * strings. Profiles live under "app_profiles" as an object keyed by package name. loadProfiles
 * parses them into AppProfile values and reuses the last parse while the stored string is
 * unchanged. updateProfiles is the write path: it hands the parsed object to a caller-supplied
 * function and saves the result. Recent apps live under "app_recent" as an array of {p, l} objects
 * that addRecentApp keeps newest first, and buildExportMap combines both into one map.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppProfileStore {

    /**
     * Only these keys are copied from a stored profile entry; any other key in the JSON is ignored
     * on load.
     */
    public static final List profileKeys = CollectionUtilsKt.listOfArray("number_row", "autocorrect", "terminal", "markdown", "incognito");

    /**
     * cachedProfiles is the parse of cachedProfilesJson, and the two are replaced together.
     * cachedProfilesJson starts null while the string read from preferences never is, so the first
     * loadProfiles call always parses.
     */
    public static Map cachedProfiles = EmptyMap.INSTANCE;
    public static String cachedProfilesJson;

    public static Map loadProfiles(DevSettings devSettings) {
        String string = devSettings.prefs.getString("app_profiles", "{}");
        if (string == null) {
            string = "{}";
        }
        // A match returns the same map instance as the previous call, so callers share it; any
        // edit that changes the stored text misses this check.
        if (string.equals(cachedProfilesJson)) {
            return cachedProfiles;
        }
        LinkedHashMap mutableMap = new LinkedHashMap();
        try {
            JSONObject root = new JSONObject(string);
            Iterator<String> iterator = root.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // A value that is not a JSON object throws here and ends the loop, leaving the
                // entries parsed before it in the map.
                JSONObject entry = root.getJSONObject(next);
                HashMap hashMap = new HashMap();
                for (String key : (List<String>) profileKeys) {
                    // Keys absent from the entry get no map entry at all rather than false.
                    if (entry.has(key)) {
                        hashMap.put(key, Boolean.valueOf(entry.optBoolean(key)));
                    }
                }
                // Example: {"com.a":{"terminal":true,"x":1}} gives an AppProfile for com.a with
                // label com.a, because "label" is missing, and overrides {terminal=true}.
                mutableMap.put(next, new AppProfile(Objects.requireNonNull(next), Objects.requireNonNull(entry.optString("label", next)), hashMap));
            }
        } catch (Throwable e) {
            // Malformed JSON stops parsing; the profiles read so far are still cached.
        }
        // Even a partial parse is cached against this string, so the same text is not parsed again
        // until the stored value changes.
        cachedProfilesJson = string;
        cachedProfiles = mutableMap;
        return mutableMap;
    }

    /**
     * Returns the installed app's label. When the lookup fails or the label is blank, it builds a
     * name from the package instead: "com.example.notes" with no installed app becomes "Notes".
     */
    public static String resolveAppLabel(Context context, String packageName) {
        String appLabel;
        Object result;
        String label = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
            result = appLabel;
        } catch (Throwable e) {
            result = new ResultFailure(e);
        }
        if (result instanceof ResultFailure) {
            result = null;
        }
        String loadedLabel = (String) result;
        if (loadedLabel != null && !StringUtils.isBlank(loadedLabel)) {
            label = loadedLabel;
        }
        if (label != null) {
            return label;
        }
        // Fall back to the last package segment, capitalized.
        int dotIndex = StringUtils.lastIndexOf(packageName, '.');
        if (dotIndex != -1) {
            packageName = packageName.substring(dotIndex + 1, packageName.length());
        }
        // A package ending in a dot leaves an empty segment, which is returned as is.
        if (packageName.length() > 0) {
            return Character.toUpperCase(packageName.charAt(0)) + packageName.substring(1);
        }
        return packageName;
    }

    /**
     * Parses "app_recent" into (package, label) pairs in stored order, and an entry without "l"
     * uses its package as label. Any failure, including one malformed entry or a missing "p",
     * makes the whole result an empty list.
     */
    public static List loadRecentApps(DevSettings devSettings) {
        try {
            String string = devSettings.prefs.getString("app_recent", "[]");
            JSONArray jSONArray = new JSONArray(string != null ? string : "[]");
            IntProgression range = AppUtils.until(0, jSONArray.length());
            ArrayList objects = new ArrayList(Iterables.sizeOrDefault(range));
            Iterator<Integer> it = range.iterator();
            while (((IntProgressionIterator) it).hasNext) {
                objects.add(jSONArray.getJSONObject(((IntProgressionIterator) it).nextInt()));
            }
            ArrayList recentApps = new ArrayList(Iterables.sizeOrDefault(objects));
            Iterator objectIterator = objects.iterator();
            while (objectIterator.hasNext()) {
                JSONObject jSONObject = (JSONObject) objectIterator.next();
                recentApps.add(new Pair(jSONObject.getString("p"), jSONObject.optString("l", jSONObject.getString("p"))));
            }
            return recentApps;
        } catch (Throwable e) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Moves packageName to the front of the recent list and drops its older copy. For example, [A,
     * B, C] plus C is saved as [C, A, B], and with 12 stored a new app pushes out the oldest.
     */
    public static void addRecentApp(DevKeyboardService devKeyboardService, DevSettings devSettings, String packageName) {
        try {
            // Null, blank and the keyboard's own package are never recorded.
            if (packageName == null || StringUtils.isBlank(packageName) || packageName.equals(devKeyboardService.getPackageName())) {
                return;
            }
            // A corrupt stored list reads as empty, so it is replaced by a list holding only this
            // app.
            List recentApps = loadRecentApps(devSettings);
            Iterator it = recentApps.iterator();
            String latestPackage = null;
            Pair latest = !it.hasNext() ? null : (Pair) it.next();
            if (latest != null) {
                latestPackage = (String) latest.first;
            }
            // If the app is already newest, return without resolving the label or rewriting
            // preferences.
            if (Strings.areEqual(latestPackage, packageName)) {
                return;
            }
            // The label is resolved again on every move, so a stale stored label is refreshed.
            String label = resolveAppLabel(devKeyboardService, packageName);
            List current = AppUtils.listOf(new Pair(packageName, label));
            ArrayList others = new ArrayList();
            for (Object obj : recentApps) {
                if (!Strings.areEqual(((Pair) obj).first, packageName)) {
                    others.add(obj);
                }
            }
            List merged = ListUtils.plus(current, others);
            JSONArray jSONArray = new JSONArray();
            // Keep at most 12 recent apps, newest first.
            Iterator entries = ListUtils.take(merged, 12).iterator();
            while (entries.hasNext()) {
                Pair entry = (Pair) entries.next();
                jSONArray.put(new JSONObject().put("p", (String) entry.first).put("l", (String) entry.second));
            }
            devSettings.prefs.edit().putString("app_recent", jSONArray.toString()).apply();
        } catch (Throwable e) {
            // JSON errors are rethrown unchecked here, whereas the load methods swallow them.
            throw sneakyThrow(e);
        }
    }


    /**
     * Returns {"profiles": [{package, label, values}...], "recent": [{package, label}...]}; a
     * recent app that also has a profile appears only under profiles.
     */
    public static Map buildExportMap(DevSettings devSettings) {
        Map loadProfiles = AppProfileStore.loadProfiles(devSettings);
        Iterable values = loadProfiles.values();
        ArrayList profileMaps = new ArrayList(Iterables.sizeOrDefault(values));
        Iterator it = values.iterator();
        while (it.hasNext()) {
            AppProfile appProfile = (AppProfile) it.next();
            profileMaps.add(MapUtils.mapOf(
                    new Pair("package", appProfile.packageName),
                    new Pair("label", appProfile.label),
                    new Pair("values", appProfile.overrides)));
        }
        Pair pair = new Pair("profiles", profileMaps);
        List loadRecentApps = AppProfileStore.loadRecentApps(devSettings);
        ArrayList unprofiledApps = new ArrayList();
        for (Object obj : loadRecentApps) {
            if (!loadProfiles.containsKey(((Pair) obj).first)) {
                unprofiledApps.add(obj);
            }
        }
        ArrayList recentMaps = new ArrayList(Iterables.sizeOrDefault(unprofiledApps));
        Iterator recentIterator = unprofiledApps.iterator();
        while (recentIterator.hasNext()) {
            Pair recent = (Pair) recentIterator.next();
            recentMaps.add(MapUtils.mapOf(
                    new Pair("package", (String) recent.first),
                    new Pair("label", (String) recent.second)));
        }
        return MapUtils.mapOf(pair, new Pair("recent", recentMaps));
    }

    /**
     * Read-modify-write of the profiles object: update mutates the JSONObject in place, and the
     * result is saved even if nothing changed. Unparsable stored text is replaced by an empty
     * object first, so its old contents are lost on save. The next loadProfiles sees the new
     * string and reparses.
     */
    public static void updateProfiles(DevSettings devSettings, Function1 update) {
        JSONObject jSONObject;
        SharedPreferences sharedPreferences = devSettings.prefs;
        try {
            String string = sharedPreferences.getString("app_profiles", "{}");
            jSONObject = new JSONObject(string != null ? string : "{}");
        } catch (Throwable e) {
            jSONObject = new JSONObject();
        }
        update.invoke(jSONObject);
        sharedPreferences.edit().putString("app_profiles", jSONObject.toString()).apply();
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
