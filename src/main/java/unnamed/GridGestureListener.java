/*
 * Taps are hit-tested against the grid's precomputed rows of square cells, and only key rows can
 * yield a key.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Taps on the emoji grid: the key under the finger goes to the grid's data source. */
public final class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final KeyboardGridView grid;

    public GridGestureListener(KeyboardGridView grid) {
        this.grid = grid;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true claims the gesture, so the detector goes on to report onSingleTapUp.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        float cell = KeyboardGridView.cellOf(grid);
        for (Object item : grid.rows) {
            Row row = (Row) item;
            // Title rows are skipped; a key row covers one cell height from its y.
            if (row.title == null && event.getY() >= row.y && event.getY() < row.y + cell) {
                // With cell 100 px, x = 250 gives column 2; an index at or past row.end falls in
                // the empty tail of a short row and is ignored.
                int index = row.start + (int) (event.getX() / cell);
                if (index < row.end) {
                    grid.dataSource.map(grid.keys.get(index));
                }
                return true;
            }
        }
        return true;
    }
}
