package unnamed;

import java.io.Reader;
import java.util.Collections;
import java.util.List;

import kotlin.ranges.RangesKt;

/**
 * Kotlin's coerceIn, listOf(element), Reader.readText and until, and attaching a completion
 * handler to a child job. AppUtils, RangeUtils and EmptyIterator extend it.
 */
public abstract class CollectionsBase {
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static String readText(Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }

    /** The numbers from from up to, but not including, to. */
    public static IndexRange until(int from, int to) {
        return new IndexRange(from, to - 1, 1);
    }

    /**
     * Waits on a child job through handler (kotlinx invokeOnCompletion); the mask leaves
     * invokeImmediately at its default. No Job here takes completion handlers, so no child is
     * waited on: the shared NonDisposableHandle tells the caller to go on to the next child.
     */
    public static Object attachHandler(Job job, CompletionHandler handler, int mask) {
        return NonDisposableHandle.INSTANCE;
    }
}
