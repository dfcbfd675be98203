package unnamed;

/**
 * Hands a new status to each listener (a Mapper) on the thread it runs on: kind 7 an UpdateStatus
 * to UpdateManager's listeners, any other kind a PhaseState to WhisperModels' listeners.
 */
public final class StatusRunnable implements Runnable {
    public final int kind;
    public final Object status;

    public StatusRunnable(int kind, Object status) {
        this.kind = kind;
        this.status = status;
    }

    @Override
    public final void run() {
        Iterable listeners = this.kind == 7 ? UpdateManager.listeners : WhisperModels.listeners;
        for (Object listener : listeners) {
            ((Mapper) listener).map(this.status);
        }
    }
}
