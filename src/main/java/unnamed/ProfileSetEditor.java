package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one key of an app's profile in the stored profiles object, adding the profile when the app
 * has none; a null value removes the key, so the app follows the global setting again.
 */
public final class ProfileSetEditor implements Function1 {
    public final String packageName;
    public final Boolean value;
    public final String key;

    public ProfileSetEditor(String packageName, Boolean value, String key) {
        this.packageName = packageName;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object invoke(Object profiles) {
        try {
            JSONObject root = (JSONObject) profiles;
            JSONObject entry = root.optJSONObject(this.packageName);
            if (entry == null) {
                entry = new JSONObject();
                root.put(this.packageName, entry);
            }
            if (this.value == null) {
                entry.remove(this.key);
            } else {
                entry.put(this.key, this.value.booleanValue());
            }
            return Unit.INSTANCE;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
