package unnamed;

import android.view.View;
import android.widget.inline.InlineContentView;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Receives one inflated autofill chip. When the last chip of the response arrives, and no newer
 * response came meanwhile, the chips become the service's inline views.
 */
public final class InlineCallback implements Consumer<InlineContentView> {
    public final int generation;
    public final DevKeyboardService service;
    public final View[] views;
    public final int index;
    public final CountHolder remaining;
    public final List suggestions;

    public InlineCallback(int generation, DevKeyboardService service, View[] views, int index, CountHolder remaining,
            List suggestions) {
        this.generation = generation;
        this.service = service;
        this.views = views;
        this.index = index;
        this.remaining = remaining;
        this.suggestions = suggestions;
    }

    @Override
    public final void accept(InlineContentView view) {
        if (generation != service.inlineGeneration) {
            return;
        }
        views[index] = view;
        if (--remaining.count > 0) {
            return;
        }
        // A chip that failed to inflate arrives as null and is left out.
        ArrayList inflated = new ArrayList(suggestions.size());
        for (View chip : views) {
            if (chip != null) {
                inflated.add(chip);
            }
        }
        service.inlineViews = inflated;
        service.scheduleRefresh();
    }
}
