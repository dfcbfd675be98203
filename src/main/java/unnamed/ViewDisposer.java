/*
 * Tears down everything tied to a PlatformOwner: it calls dispose on each registered listener,
 * disposes every platform view and surface view by id, then clears the owner's state holder.
 * onStart does nothing.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;

import io.flutter.plugin.platform.PlatformViewsController;

public final class ViewDisposer implements Disposable {
  public final PlatformOwner owner;

public ViewDisposer(PlatformOwner owner) {
    this.owner = owner;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void dispose() {
    HashSet listeners = (HashSet) owner.listeners;
    Iterator iterator = listeners.iterator();

    while (iterator.hasNext()) {
      Disposable disposable = (Disposable)iterator.next();
      disposable.dispose();
    }

    PlatformViewsController platformViewsController = owner.platformViewsController;
    SparseArray views = platformViewsController.platformViews;
    // each call removes the view, so the loop drains the array
    while (views.size() > 0) {
      int viewId = views.keyAt(0);
      platformViewsController.channelHandler.dispose(viewId);
    }

    SurfaceOwner2 surfaceOwner = owner.surfaceOwner;
    SparseArray surfaces = surfaceOwner.views;

    // As with platform views, disposeView must remove the entry at keyAt(0), or this loop never
    // ends.
    while (surfaces.size() > 0) {
      int viewId = surfaces.keyAt(0);
      surfaceOwner.handler.disposeView(viewId);
    }

    // Cleared last, after every view has been disposed.
    owner.stateHolder.value = null;
  }
}
