/*
 * Touch handler for a key that fires a press at once and a separate hold action if the finger
 * stays down for 400 ms.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class PressHoldTouchListener implements View.OnTouchListener {
   public final KeyGestureDetector longPressTask;
   public final KeyTouchCallback onPress;

   public PressHoldTouchListener(KeyTouchCallback onPress, KeyGestureDetector longPressTask) {
      this.onPress = onPress;
      this.longPressTask = longPressTask;
   }

   // down presses and schedules the hold task; up or cancel releases and cancels it
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch(event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
         view.setPressed(true);
         this.onPress.onPress();
         // The hold task runs on the view's thread only if no up or cancel removes it within 400
         // ms.
         view.postDelayed(this.longPressTask, 400L);
         return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
         view.setPressed(false);
         view.removeCallbacks(this.longPressTask);
         return true;
      default:
         // Every event, moves included, returns true, so the view keeps receiving the rest of the
         // gesture after the down.
         return true;
      }
   }
}
