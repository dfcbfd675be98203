/*
 * A one-shot callback that prepares a SurfaceView for its owner. On creation it queues a
 * SurfaceControl transaction with the stored alpha and crop and asks the owner's scheduler for a
 * frame. It then drops its surfaceId entry from the owner's callbacks and unregisters from the
 * holder. Destruction does the same cleanup without touching the surface, so either event ends the
 * callback's life.
 */
package unnamed;

import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class SurfaceReadyCallback implements SurfaceHolder.Callback {
    public final SurfaceOwner2 owner;
    public final SurfaceView surfaceView;
    public final float alpha;
    public final Rect crop;
    public final int surfaceId;

    public SurfaceReadyCallback(SurfaceOwner2 surfaceOwner, SurfaceView surfaceView, float f, Rect rect, int i) {
        this.owner = surfaceOwner;
        this.surfaceView = surfaceView;
        this.alpha = f;
        this.crop = rect;
        this.surfaceId = i;
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        SurfaceView surfaceView = this.surfaceView;
        SurfaceControl surfaceControl = surfaceView.getSurfaceControl();
        SurfaceOwner2 surfaceOwner = this.owner;
        if (surfaceControl == null || !surfaceControl.isValid()) {
            surfaceView.getId();
        } else {
            // The transaction is only stored in pendingTransactions and is not applied here. With
            // a missing or invalid SurfaceControl, no transaction is queued, but a frame is still
            // scheduled.
            SurfaceControl.Transaction transaction = TransactionFactory.newTransaction();
            surfaceOwner.pendingTransactions.add(transaction);
            AndroidApi.cropSurface(transaction.setAlpha(surfaceControl, this.alpha), surfaceControl, this.crop);
        }
        surfaceOwner.frameScheduler.scheduleFrame();
        surfaceOwner.surfaceCallbacks.remove(this.surfaceId);
        surfaceView.getHolder().removeCallback(this);
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.owner.surfaceCallbacks.remove(this.surfaceId);
        this.surfaceView.getHolder().removeCallback(this);
    }
}
