/*
 * Draws an action's icon glyph as a square of fixed size, translated to the top-left of its
 * bounds. The paint is shared with drawKeyGlyph, so setAlpha and setColorFilter change how the
 * glyph renders.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** An action's icon as a square drawable of size px, for the start of a toolbar chip. */
public final class KeyIconDrawable extends Drawable {
    public final KeyAction action;
    public final int color;
    public final int size;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyIconDrawable(KeyAction action, int color, int size) {
        this.action = action;
        this.color = color;
        this.size = size;
        // Bounds start as a size-by-size square, so the drawable draws even when no holder calls
        // setBounds. A later setBounds moves the glyph but never scales it, because draw uses
        // size.
        setBounds(0, 0, size, size);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // save and restore keep the translation from leaking into whatever the canvas draws next.
        TypingProfile.Companion.drawKeyGlyph(canvas, PhosphorIcons.iconFor(action), size, color, paint, false);
        canvas.restore();
    }

    @Override
    public final int getIntrinsicWidth() {
        return size;
    }

    @Override
    public final int getIntrinsicHeight() {
        return size;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public final int getOpacity() {
        // Reported translucent because the glyph leaves the rest of its square clear, so callers
        // blend it over what lies beneath.
        return PixelFormat.TRANSLUCENT;
    }
}
