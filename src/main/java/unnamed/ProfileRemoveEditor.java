package unnamed;

import org.json.JSONObject;

/** Removes one app's profile from the stored profiles object (kind 0, the only kind). */
public final class ProfileRemoveEditor implements Function1 {
    public final String packageName;
    public final int kind;

    public ProfileRemoveEditor(String packageName, int kind) {
        this.packageName = packageName;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object profiles) {
        ((JSONObject) profiles).remove(this.packageName);
        return Unit.INSTANCE;
    }
}
