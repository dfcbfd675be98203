/*
 * Builds a keyboard panel that layers three views in one FrameLayout: a scrolling vertical content
 * list, a full-size centered title text and a small bottom-end attribution footer. The constructor
 * creates and attaches every view. setTheme recolors the background and both texts, and showText
 * empties the content list, puts a message in the title and counts each call in revision.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altevio.devkeyboard.DevKeyboardService;

public final class GifPanel extends FrameLayout {
    public final KeyActionHandler host;
    public final LinearLayout contentLayout;
    public final TextView footerView;
    public final ScrollView scrollView;
    public final TextView titleView;
    public Theme theme;

    public int revision;

    public GifPanel(DevKeyboardService devKeyboardService, KeyActionHandler keyActionHandler) {
        super(devKeyboardService);
        this.host = keyActionHandler;
        this.theme = Theme.DEFAULT;
        ScrollView scroller = new ScrollView(devKeyboardService);
        scroller.setVerticalScrollBarEnabled(false);
        this.scrollView = scroller;
        LinearLayout linearLayout = new LinearLayout(devKeyboardService);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout = linearLayout;
        TextView textView = new TextView(devKeyboardService);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // dpToPx scales by screen density, so 24dp is 48px at density 2.0.
        textView.setPadding(dpToPx(24.0f), 0, dpToPx(24.0f), 0);
        this.titleView = textView;
        TextView footer = new TextView(devKeyboardService);
        footer.setText("Powered by GIPHY");
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        footer.setPadding(dpToPx(8.0f), dpToPx(2.0f), dpToPx(8.0f), dpToPx(4.0f));
        this.footerView = footer;
        scroller.addView(linearLayout);
        // Children added later draw on top, so the title overlays the scroller and the footer sits
        // over both in the bottom-end corner.
        addView(scroller, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public final int dpToPx(float f) {
        // The int cast truncates, so 2.7px becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
    }

    public final Theme getTheme() {
        return this.theme;
    }

    public final void setTheme(Theme newTheme) {
        // A null theme throws here, before any field or view changes.
        newTheme.getClass();
        this.theme = newTheme;
        setBackgroundColor(newTheme.background);
        // Title and footer share the theme's keyText color.
        int i = newTheme.keyText;
        this.titleView.setTextColor(i);
        this.footerView.setTextColor(i);
    }

    public final void showText(String message) {
        this.revision++;
        this.contentLayout.removeAllViews();

        this.titleView.setText(message);
        this.titleView.setVisibility(VISIBLE);
    }
}
