package unnamed;

/** What the dictation overlay shows: nothing, the listening ring, or the transcribing text. */
public enum DictationState {
    OFF,
    LISTENING,
    TRANSCRIBING
}
