/*
 * Fifteen action constants; declaration order fixes each constant's ordinal value.
 */
package unnamed;

public enum KeyAction {
    SETTINGS,
    HIDE,
    GIF,
    BACK,
    FORWARD,
    SEARCH,
    KEY,
    MIC,
    DELETE,
    SHIFT,
    ENTER,
    CARET_LEFT,
    CARET_RIGHT,
    CARET_UP,
    CARET_DOWN
}
