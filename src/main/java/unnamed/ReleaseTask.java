package unnamed;

import com.altevio.devkeyboard.Whisper;

/** Frees a dictation session's native model (kind 0), run on the session's own thread. */
public final class ReleaseTask implements Runnable {
    public final int kind;
    public final DictationSession session;

    public ReleaseTask(int kind, DictationSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.handle != 0L) {
            Whisper.nativeFree(session.handle);
            session.handle = 0L;
            session.modelPath = null;
        }
    }
}
