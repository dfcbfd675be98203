package unnamed;

/** The text input calls the panel makes on the platform side. */
public interface EditingCallback {
    void attachFields(int clientId, AutofillField field);

    void updateTransform(double width, double height, double[] transform);

    void updateEditingState(EditingState state);
}
