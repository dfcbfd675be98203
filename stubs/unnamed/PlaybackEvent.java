package unnamed;

/** Stand-in for an event of the panel's audio player plugin. */
public class PlaybackEvent {
}
