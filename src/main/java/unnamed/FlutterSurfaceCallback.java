package unnamed;

import android.view.SurfaceHolder;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * Passes surface events to the owner's renderer, but only while a renderer is attached and the
 * owner is not paused; otherwise the event is dropped.
 */
public final class FlutterSurfaceCallback implements SurfaceHolder.Callback {
  public final SurfaceOwner view;

  public FlutterSurfaceCallback(SurfaceOwner view) {
    super();

    this.view = view;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    SurfaceOwner view = this.view;
    FlutterRenderer renderer = view.renderer;
    // Size changes that arrive while paused are not forwarded.
    if (renderer != null && !view.paused) {
      if (renderer != null) {
        renderer.flutterJNI.onSurfaceChanged(width, height);
        return;
      }
      Checks.fail("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
    }
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    SurfaceOwner view = this.view;
    // The flag is recorded even when paused or without a renderer; only the connect step is
    // skipped.
    view.surfaceAvailable = true;
    if (view.renderer != null && !view.paused) {
      view.connectSurfaceToRenderer();
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    SurfaceOwner view = this.view;
    // Cleared first, so the flag is false whether or not the renderer is told to stop.
    view.surfaceAvailable = false;
    FlutterRenderer renderer = view.renderer;
    if (renderer != null && !view.paused) {
      if (renderer != null) {
        renderer.stopRenderingToSurface();
        return;
      }
      Checks.fail("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
    }
  }
}
