/*
 * Sets out the callbacks for keyboard client events such as start and stop, show and hide,
 * selection, keys, loading and refresh. The defaulted methods only null-check their first argument
 * through getClass(), so implementers override just what they handle.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public interface ClientListener {
    void onStart();

    void onStop() throws JSONException;

    void onShow();

    void onHide();

    default void onReset() {}

    void onSelect(String str, int i) throws JSONException;

    void onBack();

    void onLoad() throws JSONException;

    default void onToggle(String type, boolean enabled) {
        type.getClass();
    }

    void onError(int code);

    default void onSwipe(List results, LinkedHashMap tallies, float limit) {
        results.getClass();
    }

    void onKey(Key key, boolean state);

    default void onLayout(int arg) {}

    void onRefresh() throws JSONException;

    void onDeleteWord();
}
