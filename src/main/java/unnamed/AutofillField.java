package unnamed;

/** An edited field's autofill entry, and the fields autofilled with it. */
public final class AutofillField {
    public final AutofillEntry entry;
    public final AutofillField[] children;

    public AutofillField(AutofillEntry entry, AutofillField[] children) {
        this.entry = entry;
        this.children = children;
    }
}
