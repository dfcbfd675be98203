package unnamed;

import android.view.Surface;

public interface RenderTarget {
  int getHeight();

  long getId();

  Surface getSurface();

  int getWidth();

  void release();

  void setSize(int width, int height);

  /**
   * Optional hook. The default does nothing, so implementers may leave it out.
   */
  default void scheduleFrame() {
  }
}
