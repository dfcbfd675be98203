/*
 * Draws a grid of key labels split into titled sections, where each (start, title) pair covers
 * keys up to the next section's start or the end of the list. onMeasure adds up the total height
 * with the same section maths that buildRows uses to lay out Row objects: a title row, then rows
 * of up to one column count of keys. onDraw paints only the rows inside the clip. Rows are cleared
 * when the width changes, rebuilt on size change, and built lazily when empty. Touches go to a
 * GestureDetector driven by GridGestureListener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Vertical grid of keys, grouped under bold section headers. */
public final class KeyboardGridView extends View {

    /**
     * Labels drawn one per cell; section start indices point into this list.
     */
    public List keys = EmptyList.INSTANCE;
    /**
     * A section whose start is not below the next section's start gets neither a title nor key
     * rows.
     */
    public List sections = EmptyList.INSTANCE; // (startIndex, title)
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private final int getColumns() {
        // One column per 46dp, but never fewer than 6. At density 3, a 1080px width gives 1080/138
        // = 7 columns, while a 600px width gives 4, which is raised to 6.
        return Math.max(6, (int) ((float) getWidth() / dpToPx(46.0f)));
    }

    private final float getCell() {
        // Cells are square, so this value is both the column width and the key row height; 1080px
        // over 7 columns gives about 154.3px.
        return (float) getWidth() / getColumns();
    }

    private final float getTitleH() {
        return dpToPx(28.0f);
    }

    public final int getTitleColor() {
        return this.titleColor;
    }

    public KeyboardGridView(DevKeyboardService context, RowSource dataSource) {
        super(context);
        this.dataSource = dataSource;
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.gestureDetector = new GestureDetector(context, new GridGestureListener(this));
    }

    /** Cell size of the given view, for code outside this class. */
    public static final float cellOf(KeyboardGridView view) {
        return view.getCell();
    }

    public final RowSource dataSource;
    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int titleColor = -7695469; // gray
    public final GestureDetector gestureDetector;

    /** Lays out a title row per non-empty section followed by its key rows. */
    public final void buildRows() {
        // Columns and cell size come from the width, which is 0 before layout, so the rows are
        // left unchanged and onDraw retries while they are empty.
        if (getWidth() == 0) {
            return;
        }
        ArrayList rows = new ArrayList();
        Iterable sectionList = this.sections;
        float y = 0.0f;
        int position = 0;
        Iterator it = sectionList.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            int index = position + 1;
            Pair section = (Pair) item;
            int start = ((Number) section.first).intValue();
            // With sections (0,"A"),(10,"B") and 25 keys, A covers keys 0-9 and B covers 10-24.
            int sectionEnd = index < this.sections.size() ? ((Number) ((Pair) this.sections.get(index)).first).intValue() : this.keys.size();
            if (start < sectionEnd) {
                // A title row has start equal to end, so it holds no keys; onDraw tells it apart
                // by its non-null title.
                rows.add(new Row(y, (String) section.second, start, start));
                y += getTitleH();
                int r = start;
                while (r < sectionEnd) {
                    // With 7 columns, section A (0-9) gives key rows 0-7 and 7-10, and y moves
                    // down one cell after each.
                    rows.add(new Row(y, null, r, Math.min(sectionEnd, r + getColumns())));
                    y += getCell();
                    r += getColumns();
                }
            }
            position = index;
        }
        this.rows = rows;
    }
    /**
     * Emptied in onMeasure when the width changes, so stale positions are never drawn;
     * onSizeChanged or onDraw fills it again.
     */
    public List rows = EmptyList.INSTANCE;

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        buildRows();
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (measuredWidth != getWidth()) {
            this.rows = EmptyList.INSTANCE;
        }
        // The column and cell maths is repeated here with the measured width, because getWidth may
        // still hold the old size during measurement.
        int columns = Math.max(6, (int) ((float) measuredWidth / dpToPx(46.0f)));
        float cellWidth = (float) measuredWidth / columns;
        float sum = 0.0f;
        Iterable sectionList = this.sections;
        int position = 0;
        Iterator it = sectionList.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            int index = position + 1;
            Pair section = (Pair) item;
            int sectionEnd = index < this.sections.size() ? ((Number) ((Pair) this.sections.get(index)).first).intValue() : this.keys.size();
            int count = sectionEnd - ((Number) section.first).intValue();
            if (count > 0) {
                // title plus whole rows of keys
                sum += getTitleH() + ((count + columns - 1) / columns) * cellWidth;
            }
            position = index;
        }
        // The summed height is truncated to an int, and 8dp of space is added at the bottom.
        setMeasuredDimension(measuredWidth, ((int) sum) + ((int) dpToPx(8.0f)));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // This covers rows that were cleared or never built; they stay empty if the width is still
        // 0.
        if (this.rows.isEmpty()) {
            buildRows();
        }
        Rect clip = canvas.getClipBounds();
        float cell = getCell();
        // Key labels are 62% of the cell size, so they grow with the cell.
        this.textPaint.setTextSize(cell * 0.62f);
        this.titlePaint.setTextSize(dpToPx(12.5f));
        this.titlePaint.setColor(getTitleColor());
        this.titlePaint.setFakeBoldText(true);
        Iterable rowList = this.rows;
        for (Object element : rowList) {
            Row row = (Row) element;
            // Rows lying fully above or below the clip are skipped; a title row is title height
            // tall and a key row is one cell tall.
            if (row.y + (row.title != null ? getTitleH() : cell) < clip.top || row.y > clip.bottom) {
                // outside the clip, nothing to draw
            } else if (row.title != null) {
                String upperCase = row.title.toUpperCase(Locale.ROOT);
                // The title is inset 12dp and its baseline sits at 70% of the title row height.
                canvas.drawText(upperCase, dpToPx(12.0f), row.y + (getTitleH() * 0.7f), this.titlePaint);
            } else {
                for (int i = row.start; i < row.end; i++) {
                    int lane = i - row.start;
                    Paint.FontMetrics fm = this.textPaint.getFontMetrics();
                    // Because ascent is negative, subtracting (ascent+descent)/2 from the cell's
                    // middle puts the glyphs' vertical centre on the cell centre. The x value is
                    // the middle of the key's column.
                    canvas.drawText((String) this.keys.get(i), (lane * cell) + (cell / 2.0f), (row.y + (cell / 2.0f)) - ((fm.ascent + fm.descent) / 2.0f), this.textPaint);
                }
            }
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its return value decides whether the event
        // is consumed.
        return this.gestureDetector.onTouchEvent(event);
    }

    public final void setTitleColor(int c) {
        this.titleColor = c;
        // Invalidating makes the next onDraw pick up the new color through getTitleColor.
        invalidate();
    }
}
