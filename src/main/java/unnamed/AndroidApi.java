/*
 * Static one-line wrappers around Android framework calls: each takes the object to act on and
 * either returns a new framework object or applies one fixed setting. The ImageReader.Builder
 * helpers take a builder such as the one newImageReaderBuilder returns, so several settings can be
 * applied before it is built. Nothing here holds state.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class AndroidApi {
  /**
   * No flag bits set: a plain query.
   */
  public static PackageManager.ResolveInfoFlags defaultResolveFlags() {
    return PackageManager.ResolveInfoFlags.of(0L);
  }

  public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
    return new ImageReader.Builder(width, height);
  }

  public static Object getIntentExtra(Intent source) {
    // The typed getParcelableExtra reads the Intent stored under the EXTRA_INTENT key, or null
    // when there is none.
    return source.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
  }

  public static void noop() {}

  public static void awaitFence(SyncFence fence) {
    // Blocks the calling thread until the fence signals, with no timeout.
    fence.awaitForever();
  }

  /**
   * Up to seven images may be acquired at once; setMaxImagesFour differs only in that count.
   */
  public static void setMaxImagesSeven(ImageReader.Builder builder) {
    builder.setMaxImages(7);
  }

  public static void showSurface(SurfaceControl.Builder builder) {
    // The surface is shown as soon as it is built.
    builder.setHidden(false);
  }

  public static void cropSurface(SurfaceControl.Transaction transaction, SurfaceControl surface, Rect bounds) {
    transaction.setCrop(surface, bounds);
  }

  public static void disableAutoHandwriting(View view) {
    view.setAutoHandwritingEnabled(false);
  }

  public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }

  public static void setPrivateImageFormat(ImageReader.Builder builder) {
    builder.setImageFormat(ImageFormat.PRIVATE);
  }

  public static void setUsageFlags(ImageReader.Builder builder) {
    // Buffers are made so the GPU can sample them as textures.
    builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }

  public static void setMaxImagesFour(ImageReader.Builder builder) {
    builder.setMaxImages(4);
  }
}
