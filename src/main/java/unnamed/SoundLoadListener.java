package unnamed;

/** Told on the main thread once a sound pack's samples are loaded and can be played. */
public interface SoundLoadListener {
    void onSoundLoaded();
}
