/*
 * Listens for display changes and, when the default display changes, pushes its new refresh rate
 * to a DisplayRefreshTarget. The rate is stored as a frame period in nanoseconds and also passed
 * to the target's receiver. Added and removed displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

public final class DisplayRefreshListener implements DisplayManager.DisplayListener {

    public final DisplayRefreshTarget refreshTarget;

    public final DisplayManager displayManager;

    public DisplayRefreshListener(DisplayRefreshTarget displayRefreshTarget, DisplayManager displayManager) {
        this.refreshTarget = displayRefreshTarget;
        this.displayManager = displayManager;
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int displayId) {
        // Only the default display is tracked; its frame period is kept in nanoseconds.
        if (displayId == 0) {
            float refreshRate = this.displayManager.getDisplay(0).getRefreshRate();
            DisplayRefreshTarget displayRefreshTarget = this.refreshTarget;
            // The cast truncates: 60 Hz gives 16,666,666 ns and 120 Hz gives 8,333,333 ns. The
            // period is stored before the receiver is told.
            displayRefreshTarget.refreshPeriodNanos = (long) (1.0E9d / refreshRate);
            displayRefreshTarget.refreshRateReceiver.setRefreshRateFPS(refreshRate);
        }
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
    }

}
