package unnamed;

/** One press of a toolbar caret button: hands its key code to the row's item handler. */
public final class KeyTouchCallback {
    public final KeyboardRow row;
    public final int keyCode;

    public KeyTouchCallback(KeyboardRow row, int keyCode) {
        this.row = row;
        this.keyCode = keyCode;
    }

    public final void onPress() {
        row.itemFactory.map(keyCode);
    }
}
