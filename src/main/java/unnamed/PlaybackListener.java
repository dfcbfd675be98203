/*
 * Receives playback notifications (source, queue, shuffle, repeat, position, buffering, event and
 * state changes) and answers an item's duration and whether playback is running.
 */
package unnamed;

public interface PlaybackListener {
    void onSourceChanged(PlaybackSource source, MethodCallRouter router);

    void onItemAdded(MediaItem item);

    void onShuffleChanged(boolean enabled);

    void onPositionChanged(int index, double position, double duration);

    void onRepeatChanged(int mode, int previousMode);

    void onItemRemoved(MediaItem item);

    void onBufferingChanged(int value);

    void onEvent(PlaybackEvent event);

    long getItemDuration(MediaItem item);

    void onStateChanged(int state);

    boolean isPlaying();
}
