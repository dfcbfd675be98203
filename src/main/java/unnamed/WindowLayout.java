/*
 * Places each child inside this view's bounds according to its WindowManager.LayoutParams.
 * Children are measured up to the available size and then positioned by gravity, with x and y as
 * offsets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class WindowLayout extends ViewGroup {
  public final Rect gravityRect = new Rect();

  public final Rect contentRect = new Rect();

  public WindowLayout(Context context) {
    super(context);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.measure(
          MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
          MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
    }

    // The view's own size comes from the incoming specs, not from its children.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);

      // Every child needs WindowManager.LayoutParams; other params throw ClassCastException here.
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) child.getLayoutParams();

      // Children are laid out in this view's own coordinates, from 0,0 to its size.
      contentRect.set(0, 0, r - l, b - t);

      // Gravity.apply sizes the rect to the measured child and shifts it by x and y. For TOP|LEFT,
      // x 10, y 20 and a 100 by 50 child, it gives 10,20 to 110,70.
      Gravity.apply(
          params.gravity,
          child.getMeasuredWidth(),
          child.getMeasuredHeight(),
          contentRect,
          params.x,
          params.y,
          gravityRect);
      child.layout(gravityRect.left, gravityRect.top, gravityRect.right, gravityRect.bottom);
    }
  }
}
