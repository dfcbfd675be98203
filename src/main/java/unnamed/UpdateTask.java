package unnamed;

import android.content.Context;

/**
 * One update check on UpdateManager's worker: reads the release from the update server, records
 * when it checked and the latest version code, and publishes upToDate or available. With install
 * set an available release is then downloaded and installed (silently where silent allows).
 */
public final class UpdateTask implements Runnable {
    public final Context context;
    public final boolean install;
    public final boolean silent;

    public UpdateTask(Context context, boolean install, boolean silent) {
        this.context = context;
        this.install = install;
        this.silent = silent;
    }

    @Override
    public final void run() {
        try {
            ReleaseInfo release = UpdateManager.fetchReleaseInfo();
            this.context.getSharedPreferences("dev_keyboard_updates", 0).edit()
                    .putLong("checked_at", System.currentTimeMillis())
                    .putLong("latest_code", release.versionCode).apply();
            if (release.versionCode <= UpdateManager.getInstalledVersionCode(this.context)) {
                UpdateManager.publishStatus(new UpdateStatus("upToDate", release, null, null, 12));
            } else {
                UpdateManager.publishStatus(new UpdateStatus("available", release, null, null, 12));
                if (this.install) {
                    UpdateManager.downloadAndInstall(this.context, release, this.silent);
                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
            UpdateManager.publishStatus(UpdateStatus.copyWith(UpdateManager.status, "failed",
                    message == null ? e.getClass().getSimpleName() : message, 2));
        } finally {
            UpdateManager.checking = false;
        }
    }
}
