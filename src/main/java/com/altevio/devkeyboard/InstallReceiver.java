package com.altevio.devkeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.AndroidApi;
import unnamed.UpdateManager;
import unnamed.UpdateStatus;

// Results from PackageInstaller. Shows the system's confirmation intent when user
// action is pending and publishes the outcome of the install to UpdateManager.
public final class InstallReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) {
        // Read before the switch so a failure report is built from the status current on arrival.
        UpdateStatus cur = UpdateManager.status;
        // A missing status extra defaults to 1 (failure), so it falls to the default branch and is
        // reported as "failed".
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1 /* STATUS_FAILURE */);
        switch (status) {
            case -1 /* PackageInstaller.STATUS_PENDING_USER_ACTION */:
                // Surface the system's install-confirmation dialog.
                Intent confirm;
                // API 33 and later read the extra through AndroidApi; older releases use the
                // untyped getParcelableExtra.
                if (Build.VERSION.SDK_INT >= 33) {
                    confirm = (Intent) AndroidApi.getIntentExtra(intent);
                } else {
                    confirm = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
                }
                if (confirm != null) {
                    // A receiver's context isn't an activity, so launching the confirmation needs
                    // a new task.
                    Intent flagged = confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (flagged != null) {
                        // A launch failure is swallowed and no status is published for this
                        // branch.
                        try { context.startActivity(flagged); } catch (Throwable ignored) {}
                    }
                }
                break;
            case 0 /* PackageInstaller.STATUS_SUCCESS */:
                UpdateManager.publishStatus(new UpdateStatus("upToDate", null, null, null, 14));
                break;
            default: {
                // Any other status: report it, as "available" when the install was aborted.
                String msg = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                String base = status == 3 /* PackageInstaller.STATUS_FAILURE_ABORTED */ ? "available" : "failed";
                // Without a system message the code is shown, e.g. "The install did not finish
                // (4)."
                if (msg == null) msg = "The install did not finish (" + status + ").";
                UpdateManager.publishStatus(UpdateStatus.copyWith(cur, base, msg, 2));
                break;
            }
        }
    }
}
