package unnamed;

/** Tells a listener that the sound pack it asked for is already loaded. */
public final class SoundCallbackRunnable implements Runnable {
    public final int kind;
    public final SoundLoadListener listener;

    public SoundCallbackRunnable(int kind, SoundLoadListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onSoundLoaded();
    }
}
