package unnamed;

/** Stand-in for an item of the panel's audio player plugin's playlist. */
public class MediaItem {
}
