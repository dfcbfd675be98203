package unnamed;

/** Where text input goes: a kind of client and its id. */
public final class InputAction {
    public final int kind;
    public final int id;

    public InputAction(int kind, int id) {
        this.kind = kind;
        this.id = id;
    }
}
