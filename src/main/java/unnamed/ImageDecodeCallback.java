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

/**
 * Decodes downloaded image bytes into imageView. The result is applied only if requestId still
 * equals target.revision.
 */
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
    GifPanel p5 = this.target;
    int genId6 = p5.revision;

    Unit unitResult8 = Unit.INSTANCE;
    // ignore results of superseded requests
    if (this.requestId != genId6) {
      return unitResult8;
    }

    byte[] bytes7 = (byte[])obj;
    // Null bytes leave the view exactly as it was.
    if (bytes7 == null) {
      return unitResult8;
    }

    ExecutorService executor9 = GiphyApi.executor;
    Context ctx10 = p5.getContext();

    Object rawResult11;
    try {
      // ImageDecoder exists only from API 28. Older devices decode a still bitmap through
      // BitmapFactory, so an animated image shows a single frame.
      if (Build.VERSION.SDK_INT < 28) {
        rawResult11 = new BitmapDrawable(ctx10.getResources(), BitmapFactory.decodeByteArray(bytes7, 0, bytes7.length));
      } else {
        ByteBuffer buf12 = ByteBuffer.wrap(bytes7);
        ImageDecoder.Source src13 = ImageDecoder.createSource(buf12);
        Drawable drawable14 = ImageDecoder.decodeDrawable(src13);
        drawable14.getClass();
        rawResult11 = drawable14;

        Animatable anim15;
        if (rawResult11 instanceof Animatable) {
          anim15 = (Animatable)rawResult11;
        } else {
          anim15 = null;
        }

        // An animated drawable does not play until it is started.
        if (anim15 != null) {
          anim15.start();
        }
      }
    } catch (Throwable err16) {
      // Any decode failure ends up as a null drawable below, which clears whatever image the view
      // showed before.
      rawResult11 = new Failure(err16);
    }

    Drawable drawable;
    if (rawResult11 instanceof Failure) {
      drawable = null;
    } else {
      drawable = (Drawable)rawResult11;
    }

    ImageView iv18 = this.imageView;
    iv18.setImageDrawable(drawable);

    return unitResult8;
  }
}
