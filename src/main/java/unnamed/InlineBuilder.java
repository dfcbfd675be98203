/*
 * Each require method throws IllegalStateException below API 30 and does nothing otherwise; the
 * two builder methods wrap the platform constructors, and configure changes a request builder and
 * returns it for chaining.
 */
package unnamed;

import android.os.Build;
import android.util.Size;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.widget.inline.InlinePresentationSpec;

import java.util.List;

/** Builders for the inline autofill request, which exist from Android 11 (API 30) on. */
public abstract class InlineBuilder {
    public static void requireSpecApi() {
        if (Build.VERSION.SDK_INT < 30) {
            throw new IllegalStateException("InlinePresentationSpec needs API 30");
        }
    }

    public static InlinePresentationSpec.Builder specBuilder(Size minSize, Size maxSize) {
        // Chips are sized between minSize and maxSize.
        return new InlinePresentationSpec.Builder(minSize, maxSize);
    }

    public static void requireRequestApi() {
        if (Build.VERSION.SDK_INT < 30) {
            throw new IllegalStateException("InlineSuggestionsRequest needs API 30");
        }
    }

    public static InlineSuggestionsRequest.Builder requestBuilder(List<InlinePresentationSpec> specs) {
        // The request builder takes one presentation spec for each suggestion to show.
        return new InlineSuggestionsRequest.Builder(specs);
    }

    /** Asks for every suggestion the autofill service has. */
    public static InlineSuggestionsRequest.Builder configure(InlineSuggestionsRequest.Builder builder) {
        // SUGGESTION_COUNT_UNLIMITED sets no cap on the count.
        return builder.setMaxSuggestionCount(InlineSuggestionsRequest.SUGGESTION_COUNT_UNLIMITED);
    }
}
