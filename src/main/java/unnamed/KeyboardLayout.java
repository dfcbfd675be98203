package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.altevio.devkeyboard.DevKeyboardService;

public final class KeyboardLayout extends FrameLayout {
  public final KeyboardView keyboard;

  public final KeyboardRow row;

  public final FrameLayout panel;

  public KeyboardLayout(DevKeyboardService context, KeyboardView keyboard, KeyboardRow row, FrameLayout panel) {
    super(context);
    this.keyboard = keyboard;
    this.row = row;
    this.panel = panel;
    // Lets children draw outside their own bounds.
    this.setClipChildren(false);
    this.addView(this.row);
    this.addView(this.keyboard);
    this.addView(this.panel);
    // The panel starts hidden; it is still measured and laid out.
    this.panel.setVisibility(View.GONE);
  }

  public final KeyboardView getKeyboard() {
    return this.keyboard;
  }

  public final FrameLayout getPanel() {
    return this.panel;
  }

  public final KeyboardRow getRow() {
    return this.row;
  }

  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    // The keyboard fills the layout from the top-left. The row and panel are placed over it.
    this.keyboard.layout(0, 0, this.keyboard.getMeasuredWidth(), this.keyboard.getMeasuredHeight());
    int left = 0;
    // Floored the same way as in onMeasure, so the row's top edge lines up with the height
    // measured there.
    int rowTop = (int) (float) Math.floor((double) this.keyboard.getRowTop());
    int rowRight = left + this.row.getMeasuredWidth();
    int rowBottom = rowTop + this.row.getMeasuredHeight();
    this.row.layout(left, rowTop, rowRight, rowBottom);
    // The panel starts at the row's bottom, truncated to whole pixels.
    int panelTop = (int) this.keyboard.getRowBottom();
    int panelRight = left + this.panel.getMeasuredWidth();
    int panelBottom = panelTop + this.panel.getMeasuredHeight();
    this.panel.layout(left, panelTop, panelRight, panelBottom);
  }

  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.keyboard.measure(widthMeasureSpec, heightMeasureSpec);
    int width = this.keyboard.getMeasuredWidth();
    int height = this.keyboard.getMeasuredHeight();
    int rowWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    // Spans floor(top) to ceil(bottom) so a fractional band is fully covered. For example, top
    // 10.4 and bottom 50.2 give 51 - 10 = 41, and the extra pixel below makes 42.
    int rowHeightPx = (int) ((float) Math.ceil((double) this.keyboard.getRowBottom()) - (float) Math.floor((double) this.keyboard.getRowTop()));
    if (rowHeightPx < 0) {
      rowHeightPx = 0;
    }

    int rowHeight = rowHeightPx + 1;
    int rowHeightSpec = View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY);
    this.row.measure(rowWidthSpec, rowHeightSpec);
    int panelWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    // Height from row bottom to keys bottom, clamped to zero if the keys end above the row.
    int panelHeightPx = (int) (this.keyboard.getKeysBottom() - this.keyboard.getRowBottom());
    if (panelHeightPx < 0) {
      panelHeightPx = 0;
    }

    int panelHeightSpec = View.MeasureSpec.makeMeasureSpec(panelHeightPx, View.MeasureSpec.EXACTLY);
    this.panel.measure(panelWidthSpec, panelHeightSpec);
    // The layout's size is the keyboard's alone; row and panel never enlarge it.
    this.setMeasuredDimension(width, height);
  }

  public final boolean onTouchEvent(MotionEvent event) {
    // Touches are never consumed here.
    return false;
  }
}
