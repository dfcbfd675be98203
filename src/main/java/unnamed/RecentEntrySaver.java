package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Adds a sample to the store: the last sample is replaced when the new text from the same app extends it,
 * and nothing is added when the last one already covers it. The store keeps at most 1500 samples.
 */
public final class RecentEntrySaver implements Runnable {
    public final Context context;
    public final String owner;
    public final String path;
    public final Sample entry;

    public RecentEntrySaver(Context context, String owner, String path, Sample entry) {
        this.context = context;
        this.owner = owner;
        this.path = path;
        this.entry = entry;
    }

    @Override
    public final void run() {
        // Load, edit and save all run under the store lock, so another holder of the lock cannot
        // save in between and have its change overwritten.
        synchronized(MockingbirdStore.lock) {
            List<Sample> samples = MockingbirdStore.loadSamples(this.context);
            Sample last = samples.isEmpty() ? null : samples.get(samples.size() - 1);
            if (last != null
                    && last.app.equals(this.owner)
                    && (this.path.startsWith(last.text) || last.text.startsWith(this.path))) {
                // Here the new text equals or is a prefix of the last sample's text, so the last
                // sample already covers it and nothing is saved.
                if (this.path.length() <= last.text.length()) {
                    return;
                }

                samples.remove(samples.size() - 1);
            }

            CollectionUtils.removeMatching(samples, new PrefixPredicate(this.path, 2));
            samples.add(this.entry);

            // Oldest samples go first: with 1500 stored, adding one makes 1501 and index 0 is
            // dropped.
            while(samples.size() > 1500) {
                samples.remove(0);
            }

            MockingbirdStore.saveSamples(this.context, samples);
        }
    }
}
