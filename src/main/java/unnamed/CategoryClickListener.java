package unnamed;

import android.view.View;

/** A tap on an emoji category tab: scrolls the grid to that section's title, if it has one. */
public final class CategoryClickListener implements View.OnClickListener {
    public final EmojiPanel panel;
    public final int index;

    public CategoryClickListener(EmojiPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        KeyboardGridView grid = panel.emojiGrid;
        int start = ((Number) ((Pair) grid.sections.get(index)).first).intValue();
        for (Object item : grid.rows) {
            Row row = (Row) item;
            if (row.title != null && row.start == start) {
                panel.scrollView.smoothScrollTo(0, (int) row.y);
                return;
            }
        }
    }
}
