/*
 * Runs on each primary clipboard change: it reads the first item as text, rewrites the stored
 * history, sets lastClip and its time, then schedules a refresh so the keyboard can offer the
 * clip.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.altevio.devkeyboard.DevKeyboardService;

import java.util.List;

/**
 * Records each new copied text into the clip history (newest last, at most 20, no repeats) and as
 * lastClip, while the clipboard plugin is on and the keyboard is not incognito.
 */
public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final DevKeyboardService service;

    public ClipboardListener(DevKeyboardService service) {
        this.service = service;
    }

    @Override
    public final void onPrimaryClipChanged() {
        DevKeyboardService svc = service;
        if (!PluginSettings.isPluginEnabled(svc.prefs, "clipboard") || svc.isIncognito()) {
            return;
        }
        ClipData clip = ((ClipboardManager) svc.clipboardService.getValue()).getPrimaryClip();
        // A cleared clipboard, or one with no items, has nothing to record.
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence copied = clip.getItemAt(0).coerceToText(svc);
        // An item that cannot be turned into text is ignored, and so is blank text such as only
        // spaces.
        if (copied == null || StringUtils.isBlank(copied.toString())) {
            return;
        }
        long now = System.currentTimeMillis();
        ClipEntry entry = new ClipEntry(copied.toString(), now);
        List history = KeyboardUtils.loadClipHistory(svc);
        // Walks backward so that a removal does not shift the entries still to check; each earlier
        // copy of the same text is removed, so a repeat moves to the end.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (((ClipEntry) history.get(i)).text.equals(entry.text)) {
                history.remove(i);
            }
        }
        history.add(entry);
        // Drops from the front, where the oldest entry is: with 20 stored and a new text added,
        // the 21 entries shrink back to 20.
        while (history.size() > 20) {
            history.remove(0);
        }
        KeyboardUtils.saveClipHistory(svc, history);
        KeyboardUtils.lastClip = entry;
        KeyboardUtils.lastClipTime = now;
        svc.scheduleRefresh();
    }
}
