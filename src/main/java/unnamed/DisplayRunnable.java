package unnamed;

public final class DisplayRunnable implements DisplayListener {
    public final Runnable action;
    public final AndroidView view;

    public DisplayRunnable(AndroidView androidView, Runnable runnable) {
        this.action = runnable;
        this.view = androidView;
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void onFirstFrame() {
        // Removing itself after the action makes this one-shot. With no renderer, the removal is
        // skipped.
        this.action.run();
        io.flutter.embedding.engine.renderer.e eVar = this.view.renderer;
        if (eVar != null) {
            eVar.a.removeIsDisplayingFlutterUiListener(this);
        }
    }
}
