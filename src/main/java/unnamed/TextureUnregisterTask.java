/*
 * Unregisters one Flutter texture by id when run, and does nothing when the FlutterJNI is no
 * longer attached to a native engine, so running it after detach is a no-op.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureUnregisterTask implements Runnable {
  public final FlutterJNI jni;
  public final long textureId;

  public TextureUnregisterTask(long Id, FlutterJNI jni) {
    this.textureId = Id;
    this.jni = jni;
  }

  @Override // java.lang.Runnable
  public final void run() {
    FlutterJNI flutterJni = this.jni;
    boolean attached = flutterJni.isAttached();

    if (!attached) {
      return;
    } else {
      long id = this.textureId;
      flutterJni.unregisterTexture(id);
      return;
    }
  }
}
