/*
 * Takes fetched image bytes, decodes them into a Drawable and shows it in the ImageView, but only
 * while requestId still equals the GifPanel's revision, so a newer request turns older callbacks
 * into no-ops. Decoding never throws out of map: any failure clears the view with a null drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

public final class ImageDecodeCallback implements Mapper {
  public final ImageView imageView;
  public final GifPanel target;
  public final int requestId;

public ImageDecodeCallback(int requestId, GifPanel target, ImageView imageView) {
    this.requestId = requestId;
    this.target = target;
    this.imageView = imageView;
  }

@Override
  public final Object map(Object obj) {
    GifPanel panel = this.target;
    int revision = panel.revision;

    Unit unit = Unit.INSTANCE;
    // ignore results of superseded requests
    if (this.requestId != revision) {
      return unit;
    }

    byte[] bytes = (byte[])obj;
    // A null payload returns early and leaves the view's current image unchanged.
    if (bytes == null) {
      return unit;
    }

    ExecutorService executor = GiphyApi.executor;
    Context context = panel.getContext();

    Object result;
    try {
      // ImageDecoder needs API 28, so older devices get a still BitmapDrawable and animated images
      // are not played.
      if (Build.VERSION.SDK_INT < 28) {
        result = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
      } else {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
        Drawable decoded = ImageDecoder.decodeDrawable(source);
        decoded.getClass();
        result = decoded;

        Animatable animatable;
        if (result instanceof Animatable) {
          animatable = (Animatable)result;
        } else {
          animatable = null;
        }

        // Animated drawables such as GIFs do not play until they are started.
        if (animatable != null) {
          animatable.start();
        }
      }
    } catch (Throwable error) {
      result = new Failure(error);
    }

    Drawable drawable;
    // On failure the image is replaced with null, not left as the previous one.
    if (result instanceof Failure) {
      drawable = null;
    } else {
      drawable = (Drawable)result;
    }

    ImageView view = this.imageView;
    view.setImageDrawable(drawable);

    return unit;
  }
}
