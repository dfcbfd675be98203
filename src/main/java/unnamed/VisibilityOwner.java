package unnamed;

/** Handles changes of the system UI visibility flags. */
public interface VisibilityOwner {
    void onSystemUiVisibilityChange(int visibility);
}
