package unnamed;

/** Told when the panel's UI starts and stops being displayed. */
public interface UiDisplayListener {
    void onUiDisplayed();

    void onUiNoLongerDisplayed();
}
