package unnamed;

import java.util.Arrays;

/** Kotlin intrinsics as compiled code calls them: lateinit failures, equality, rounding. */
public abstract class Strings extends Equality {
    public static final Symbol undefinedMarker = UNDEFINED;

    /** Throws UninitializedPropertyAccessException for the named lateinit property. */
    public static void fail(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean same(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean isEqual(Object first, Object second) {
        return areEqual(first, second);
    }

    public static int roundToInt(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    /** Drops the frames up to and including the last one of the named class. */
    public static Throwable sanitizeStackTrace(Throwable error, String className) {
        StackTraceElement[] frames = error.getStackTrace();
        int last = -1;
        for (int i = 0; i < frames.length; i++) {
            if (className.equals(frames[i].getClassName())) {
                last = i;
            }
        }
        error.setStackTrace(Arrays.copyOfRange(frames, last + 1, frames.length));
        return error;
    }

    public static Object enterContext(Object context, Object countOrElement) {
        return updateContext(context, countOrElement);
    }

    public static void resumeInContext(Object continuation, Object context) {
        resetContext(continuation, context);
    }

    public static void leaveContext(Object context, Object previous) {
        restoreContext(context, previous);
    }
}
