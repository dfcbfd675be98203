/*
 * Reads which plugins are switched on from the "plugins" preference. The stored comma list is
 * split, trimmed and filtered against KNOWN_PLUGINS, so unknown or empty names are dropped.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class PluginSettings {
  /**
   * Only these names can be reported as enabled, whatever the preference holds.
   */
  public static final List KNOWN_PLUGINS = CollectionUtilsKt.listOfArray(new String[]{"autocorrect", "dictation", "themes", "swipe", "passwords", "gifs", "markdown", "terminal", "clipboard", "undo", "incognito", "emoji", "ghostmd", "mockingbird", "ghostwriter", "adaptive", "rewrite"});

  /// The comma-separated "plugins" preference, trimmed and limited to the known plugins.
  public static final Set getEnabledPlugins(DevSettings settings) {
    settings.getClass();
    SharedPreferences prefs = settings.prefs;
    // The default under "plugins" is used when nothing is stored; without such a default, getClass
    // throws.
    Object fallback = DevSettings.defaults.get("plugins");
    fallback.getClass();
    String stored = prefs.getString("plugins", (String)fallback);
    stored.getClass();
    Iterable parts = TextOps.split(stored, new char[]{','});

    ArrayList trimmed = new ArrayList<>(CollectionSizes.sizeOrDefault(parts));
    for (String part : (Iterable<String>)parts) {
      trimmed.add(TextOps.trim(part).toString());
    }

    ArrayList known = new ArrayList<>();
    for (Object element : trimmed) {
      if (KNOWN_PLUGINS.contains((String)element)) {
        // For example, " swipe, foo,emoji,swipe" keeps swipe, emoji and swipe; toSet then drops
        // the repeat.
        known.add(element);
      }
    }

    return IterableOps.toSet(known);
  }

  public static final boolean isPluginEnabled(DevSettings settings, String id) {
    settings.getClass();
    id.getClass();
    // The preference is read and parsed again on every call.
    return getEnabledPlugins(settings).contains(id);
  }
}
