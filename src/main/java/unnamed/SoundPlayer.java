/*
 * Plays keyboard click sounds for a chosen theme through a shared SoundPool, with all state held
 * in static fields. playFeedback plays only when the requested theme is the loaded one. Otherwise
 * it asks loadSound to switch themes and stays silent. Loading is posted to the main-thread
 * handler, and the sound ids and the current and pending themes are kept here for later calls.
 */
package unnamed;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class SoundPlayer {
   public static SoundPool soundPool;
   public static final HashMap soundIds;
   public static final LinkedHashMap soundLabels;
   public static final Handler mainHandler;
   public static volatile String pendingSound;
   public static volatile String currentSound;
   public static int keyCounter;
   public static volatile int lastPlayId;

   static {
      Pair[] themes = new Pair[]{new Pair("bamboo", "Thock"), new Pair("geiger", "Geiger counter"), new Pair("ping-pong", "Ping pong"), new Pair("felt", "Felt mallet"), new Pair("velvet", "Velvet"), new Pair("button", "Button")};
      // Insertion-ordered map of theme id to display label, which keeps the six themes in their
      // declared order.
      LinkedHashMap labels = new LinkedHashMap<>(MapUtils.mapCapacity(6));
      for (int i = 0; i < 6; i++) {
         Pair theme = themes[i];
         labels.put(theme.first, theme.second);
      }
      soundLabels = labels;
      mainHandler = new Handler(Looper.getMainLooper());
      soundIds = new HashMap<>();
   }

   public static boolean playFeedback(Context context, String theme, KeyType type, float volume) {
      if (!Equality.areEqual(currentSound, theme)) {
         loadSound(context, theme, null);
         // The keystroke that triggers a theme change makes no sound, and the caller sees false.
         return false;
      } else {
         // ordinals 2 to 4 have their own sound, every other key cycles through key1..key3
         switch (type.ordinal()) {
            case 2: return playLoaded("key1", volume, 0.9f);
            case 3: return playLoaded("space", volume, null);
            case 4: return playLoaded("key2", volume, 0.8f);
            // With keyCounter at 5 this picks key3 and leaves the counter at 6.
            default: return playLoaded("key" + ((keyCounter++ % 3) + 1), volume, null);
         }
      }
   }

   public static boolean playLoaded(String name, float volume, Float rate) {
      Integer soundId = (Integer)soundIds.get(name);
      int id;
      if (soundId != null) {
         id = soundId;
      } else {
         // A missing sound falls back to key1; only when key1 is also absent does nothing play and
         // false come back.
         soundId = (Integer)soundIds.get("key1");
         if (soundId == null) {
            return false;
         }

         id = soundId;
      }

      float effectiveRate;
      if (rate != null) {
         effectiveRate = rate;
      } else if (name.startsWith("key")) {
         // Gives slight per-key pitch variation: a counter of 7 gives 7 % 4 = 3, so the rate is
         // 0.97 + 0.06 = 1.03.
         effectiveRate = 0.97F + (float)(keyCounter % 4) * 0.02F;
      } else {
         effectiveRate = 1.0F;
      }

      SoundPool pool = soundPool;
      if (pool != null) {
         pool.play(id, volume, volume, 1, 0, effectiveRate);
      }

      // Returns true even while the pool is null, so true means an id was found, not that a sound
      // played.
      return true;
   }

   public static void loadSound(Context context, String theme, SoundLoadListener callback) {
      if (Equality.areEqual(currentSound, theme)) {
         // already loaded, only the listener needs to hear about it
         if (callback != null) {
            mainHandler.post(new SoundCallbackRunnable(6, callback));
         }

      } else if (!Equality.areEqual(pendingSound, theme) || callback != null) {
         pendingSound = theme;
         final Context appContext = context.getApplicationContext();
         mainHandler.post(new SoundLoadRunnable(theme, callback, appContext, 6));
      }
   }
}
