package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.List;

/**
 * Shows the outcome of one GIF search in the panel, on the main thread: the GIFs in rows of three
 * (each as wide as its aspect ratio allows), or a message. An outcome that arrives after the panel
 * moved on to another search or closed is dropped. Tapping a GIF hands it to the panel's host.
 */
public final class GifLoadCallback implements Runnable, View.OnClickListener {
    public final DevKeyboardService service;
    public final String query;
    public final GifPanel panel;
    public final int revision;
    /** The list of GifResults, or a Failure; set by the search before this runs. */
    public volatile Object result;

    public GifLoadCallback(DevKeyboardService service, String query, GifPanel panel) {
        this.service = service;
        this.query = query;
        this.panel = panel;
        this.revision = panel.revision;
    }

    public final void fail(Throwable error, String message) {
        String shown = message != null ? message : error != null ? error.getMessage() : null;
        panel.showText(shown != null ? shown : "Couldn't reach GIPHY. Try again in a moment.");
    }

    @Override
    public final void run() {
        if (panel.revision != revision || service.gifMode == PanelMode.OFF) {
            return;
        }
        Object outcome = result;
        if (outcome instanceof Failure) {
            fail(((Failure) outcome).cause, null);
            return;
        }
        List gifs = (List) outcome;
        if (gifs.isEmpty()) {
            panel.showText("No GIFs found for \u201c" + query + "\u201d");
            return;
        }
        Context context = panel.getContext();
        panel.titleView.setVisibility(View.GONE);
        panel.contentLayout.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < gifs.size(); i++) {
            GifResult gif = (GifResult) gifs.get(i);
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                panel.contentLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panel.dpToPx(96.0F)));
            }
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(panel.dpToPx(2.0F), panel.dpToPx(2.0F), panel.dpToPx(2.0F), panel.dpToPx(2.0F));
            image.setTag(gif);
            image.setOnClickListener(this);
            row.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, gif.aspect));
            GiphyApi.executor.execute(new TaskRunnable(3, gif.previewUrl, new ImageDecodeCallback(revision, panel, image)));
        }
        panel.scrollView.scrollTo(0, 0);
    }

    @Override
    public final void onClick(View view) {
        panel.host.map(view.getTag());
    }
}
