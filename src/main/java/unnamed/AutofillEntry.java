package unnamed;

/** A field's autofill id (key) and its current editing state (value). */
public final class AutofillEntry {
    public final Object key;
    public final Object value;

    public AutofillEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
