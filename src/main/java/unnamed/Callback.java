/*
 * Declares a single callback, onEvent, taking nothing and returning nothing.
 */
package unnamed;

public interface Callback {
    void onEvent();
}
