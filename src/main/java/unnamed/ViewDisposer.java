package unnamed;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;

/**
 * onStart does nothing. dispose tears down listeners, then platform views, then surfaces, and
 * clears the held value last.
 */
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
    PlatformOwner instance1 = this.owner;
    // The cast requires listeners to be a HashSet. Any other Set type throws ClassCastException.
    HashSet set2 = (HashSet) instance1.listeners;
    Iterator iterator3 = set2.iterator();

    while (iterator3.hasNext()) {
      Disposable disposable6 = (Disposable)iterator3.next();
      disposable6.dispose();
    }

    io.flutter.plugin.platform.c platformViewsController7 = instance1.platformViewsController;
    SparseArray views8 = platformViewsController7.n;
    // each call removes the view, so the loop drains the array
    while (views8.size() > 0) {
      int index12 = views8.keyAt(0);
      platformViewsController7.y.q(index12);
    }

    SurfaceOwner2 surfaceOwner9 = instance1.surfaceOwner;
    SparseArray surfaces10 = surfaceOwner9.views;

    // Like the loop above, this ends only if disposeView removes the key it is given.
    while (surfaces10.size() > 0) {
      int index12 = surfaces10.keyAt(0);
      surfaceOwner9.handler.disposeView(index12);
    }

    instance1.stateHolder.value = null;
  }
}
