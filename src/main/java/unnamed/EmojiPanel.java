/*
 * Builds the keyboard's emoji panel: a 40 dp row of category tabs that scrolls sideways, above a
 * vertically scrolling key grid, with a "Loading emoji…" text layered over both. populate fills
 * the grid from the shared SearchHistory emoji and category lists, optionally led by a Recent
 * section, and recreates one tab per section. setTheme recolours the panel background, the grid
 * titles and the tabs that exist at that moment. Because populate replaces the tab views, tabs it
 * creates keep the default text colour until setTheme runs again.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EmojiPanel extends FrameLayout {
    public final KeyboardGridView emojiGrid;
    public final ScrollView scrollView;
    public final LinearLayout categoryRow;
    /**
     * The tab views from the last populate, in the same order as the grid's sections, so tab n and
     * section n belong together.
     */
    public final ArrayList categoryViews;
    public final TextView loadingView;
    public final KeyActionHandler host;
    /**
     * Starts as Theme.DEFAULT without applying its colours; nothing is painted from a theme until
     * setTheme runs.
     */
    public Theme theme;

    public EmojiPanel(DevKeyboardService devKeyboardService, KeyActionHandler host) {
        super(devKeyboardService);
        this.host = host;
        this.theme = Theme.DEFAULT;
        KeyboardGridView keyboardGridView = new KeyboardGridView(devKeyboardService, new RowSource(1, this));
        this.emojiGrid = keyboardGridView;
        ScrollView scrollView = new ScrollView(devKeyboardService);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(keyboardGridView);
        this.scrollView = scrollView;
        LinearLayout linearLayout = new LinearLayout(devKeyboardService);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.categoryRow = linearLayout;
        this.categoryViews = new ArrayList();
        TextView textView = new TextView(devKeyboardService);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Loading emoji…");
        this.loadingView = textView;
        LinearLayout column = new LinearLayout(devKeyboardService);
        column.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(devKeyboardService);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(linearLayout);
        // 40 dp converted to pixels and truncated, for example 80 px at a density of 2.0.
        int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
        column.addView(horizontalScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, applyDimension));
        // Zero height with weight 1 gives the emoji scroll view all the height left below the tab
        // row.
        column.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the column so it draws on top of it; populate switches its visibility.
        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final Theme getTheme() {
        return this.theme;
    }

    /**
     * Rebuilds grid keys, sections and tabs from SearchHistory.emojis. The given items form a
     * leading "Recent" section, and i is passed to every toItem call.
     */
    public final void populate(ArrayList arrayList, int i) {
        List list = SearchHistory.emojis;
        TextView textView = this.loadingView;
        // Before the emoji list is loaded, the grid and tabs keep their previous contents and only
        // the loading text is shown.
        if (list.isEmpty()) {
            textView.setVisibility(VISIBLE);
            return;
        }
        textView.setVisibility(GONE);
        ArrayList keys = new ArrayList();
        ArrayList sections = new ArrayList();
        ArrayList tabs = new ArrayList();
        if (!arrayList.isEmpty()) {
            // Each section pairs its first index in keys with a title; Recent starts at 0, and its
            // items go into keys as given, without render.
            sections.add(new Pair(Integer.valueOf(keys.size()), "Recent"));
            tabs.add("🕘");
            keys.addAll(arrayList);
        }
        // Category 2 has no title here, so its section gets an empty title through the null check
        // below.
        Map mapOf = MapUtils.mapOf(new Pair[]{new Pair(0, "Smileys"), new Pair(1, "People"), new Pair(3, "Animals & nature"), new Pair(4, "Food & drink"), new Pair(5, "Travel & places"), new Pair(6, "Activities"), new Pair(7, "Objects"), new Pair(8, "Symbols"), new Pair(9, "Flags")});
        for (Pair pair : (List<Pair>) SearchHistory.categories) {
            int category = ((Number) pair.first).intValue();
            String str = (String) pair.second;
            Integer sectionStart = Integer.valueOf(keys.size());
            String title = (String) mapOf.get(Integer.valueOf(category));
            if (title == null) {
                title = "";
            }
            // A section and a tab are added for every category even when no emoji matches, which
            // gives an empty section. For example, 3 recent items and 10 smileys give sections (0,
            // Recent) and (3, Smileys), and the next section starts at 13.
            sections.add(new Pair(sectionStart, title));
            tabs.add(str);
            ArrayList matching = new ArrayList();
            // The whole emoji list is scanned once per category.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((GifEntry) next).category == category) {
                    matching.add(next);
                }
            }
            int size = matching.size();
            for (int index = 0; index < size; index++) {
                keys.add(((GifEntry) matching.get(index)).render(i));
            }
        }
        KeyboardGridView keyboardGridView = this.emojiGrid;
        keyboardGridView.keys = keys;
        keyboardGridView.sections = sections;
        // Rows are rebuilt only after both keys and sections are replaced; layout and drawing are
        // then requested because the number of rows can change.
        keyboardGridView.buildRows();
        keyboardGridView.requestLayout();
        keyboardGridView.invalidate();
        this.categoryRow.removeAllViews();
        this.categoryViews.clear();
        int index = 0;
        for (Object tab : tabs) {
            int nextIndex = index + 1;
            // index turns negative only after int overflow, which is handed to throwIndexOverflow.
            if (index < 0) {
                CollectionUtilsKt.throwIndexOverflow();
                throw null;
            }
            String label = (String) tab;
            TextView tabView = new TextView(getContext());
            tabView.setText(label);
            tabView.setTextSize(20.0f);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics()), 0);
            // The listener gets the tab's position, which is also the index of its section.
            tabView.setOnClickListener(new CategoryClickListener(this, index));
            this.categoryViews.add(tabView);
            this.categoryRow.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            index = nextIndex;
        }
        // Scrolls the grid back to the top after each rebuild.
        this.scrollView.scrollTo(0, 0);
    }

    public final void setTheme(Theme theme) {
        this.theme = theme;
        setBackgroundColor(theme.background);
        this.emojiGrid.setTitleColor(theme.hintText);
        ArrayList arrayList = this.categoryViews;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            ((TextView) arrayList.get(index)).setTextColor(theme.keyText);
        }
    }
}
