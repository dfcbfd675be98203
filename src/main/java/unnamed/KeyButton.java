package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A toolbar button drawn in code: the action's icon in iconColor, a faint disc while pressed, and
 * an accent dot ringed in backgroundColor while showBadge is set.
 */
public final class KeyButton extends View {
    public final KeyAction action;
    public int iconColor;
    public int accentColor;
    public int backgroundColor;
    public boolean showBadge;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyButton(Context context, KeyAction action) {
        super(context);
        this.action = action;
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** A wrap-content button is as wide as its minimum width, so toolbar icon chips stay compact. */
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2.0F;
        float cy = getHeight() / 2.0F;
        if (isPressed()) {
            paint.setColor(iconColor & 0xffffff | 0x33000000);
            canvas.drawCircle(cx, cy, dpToPx(17.0F), paint);
        }
        float size = dpToPx(22.0F);
        canvas.save();
        canvas.translate(cx - size / 2.0F, cy - size / 2.0F);
        TypingProfile.Companion.drawKeyGlyph(canvas, PhosphorIcons.iconFor(action), size, iconColor, paint, false);
        canvas.restore();
        if (showBadge) {
            float x = cx + size / 2.0F;
            float y = cy - size / 2.0F;
            paint.setColor(backgroundColor);
            canvas.drawCircle(x, y, dpToPx(5.0F), paint);
            paint.setColor(accentColor);
            canvas.drawCircle(x, y, dpToPx(3.5F), paint);
        }
    }
}
