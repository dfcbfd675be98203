package unnamed;

/**
 * Plays a sound pack's key sample once the pack is loaded, as the panel's preview, unless a newer
 * preview (a higher token in SoundPlayer.lastPlayId) was asked for meanwhile.
 */
public final class SamplePlayback implements SoundLoadListener {
    public final float volume;
    public final int token;

    public SamplePlayback(float volume, int token) {
        this.volume = volume;
        this.token = token;
    }

    @Override
    public final void onSoundLoaded() {
        if (this.token == SoundPlayer.lastPlayId) {
            SoundPlayer.playLoaded("key1", this.volume, null);
        }
    }
}
