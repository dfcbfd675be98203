/*
 * Performs profile installation as a three-stage chain, where each stage creates a new instance
 * for the next kind. Kind 0 posts kind 1 to the main looper after a randomised delay. Kind 1 hands
 * kind 2 to a fresh single-thread pool so the install runs off the main thread. Kind 2, and any
 * other kind, calls installProfile. The initializer constructor ignores its initializer and always
 * starts at kind 0.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs the profile installation in steps: a delayed post on the main thread, a background thread, then the install. */
public final class ProfileInstallTask implements Runnable {
    public final int kind;
    public final Context context;

    public ProfileInstallTask(ProfileInstallerInitializer initializer, Context context) {
        this.kind = 0;
        this.context = context;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Context context = this.context;
        switch (kind) {
            case 0:
                Handler handler;
                // On API 28 and up the main-looper handler comes from AsyncHandler.create; older
                // versions use a plain Handler on the same looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = AsyncHandler.create(mainLooper);
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = new Handler(mainLooper);
                }

                // Math.max(1000, 1) is 1000, so the delay is 0–999 ms plus 5000, that is 5000–5999
                // ms after this stage runs.
                int delay = (new Random()).nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileInstallTask(context, 1), delay + 5000);
                return;
            case 1:
                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                // With no core threads and a zero keep-alive, the pool's single worker ends once
                // its queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, workQueue);

                executor.execute(new ProfileInstallTask(context, 2));
                return;
            default:
                AppUtils.installProfile(context, new DirectExecutor(), AppUtils.installMode, false);
        }
    }

    public ProfileInstallTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }
}
