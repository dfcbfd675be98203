package unnamed;

import com.altevio.devkeyboard.MainActivity;

/**
 * Answers a panel call for a job that runs elsewhere. Kind 4 runs on a worker thread: it runs the
 * job (an Action) and posts the outcome to the UI thread, where TaskRunnable 6 answers with it.
 * Kind 5 runs on the UI thread after Mockingbird training: it answers with the AI status, or with
 * the training error under the code "ai".
 */
public final class CallTask implements Runnable {
    public final RestorationHandler handler;
    public final MainActivity activity;
    public final Object value;
    public final int kind;

    public CallTask(RestorationHandler handler, MainActivity activity, Object value, int kind) {
        this.handler = handler;
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                Object outcome;
                try {
                    outcome = ((Action) this.value).invoke();
                } catch (Throwable e) {
                    outcome = new Failure(e);
                }
                this.activity.runOnUiThread(new TaskRunnable(6, outcome, this.handler));
                return;
            default:
                String error = (String) this.value;
                if (error == null) {
                    this.handler.sendResult(this.activity.getAiStatus());
                } else {
                    this.handler.sendRestorationError("ai", error, null);
                }
                return;
        }
    }
}
