package unnamed;

/** Stand-in for what the panel's audio player plugin plays from. */
public class PlaybackSource {
}
