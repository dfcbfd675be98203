package unnamed;

/** A registration that can be ended. */
public interface Disposable {
    void dispose();

    /** Removes the registration from its owner. */
    default void remove() {
    }

    /** Called when the owner starts. */
    default void onStart() {
    }
}
