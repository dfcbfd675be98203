package unnamed;

/** Told when the panel's first frame is shown and when its view is detached. */
public interface DisplayListener {
    void onFirstFrame();

    void onDetach();
}
