/*
 * Two overlay positions, each carrying a fixed string key in value.
 */
package unnamed;

public enum OverlayPosition {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    public final String value;

    OverlayPosition(String str) {
        this.value = str;
    }
}
