/*
 * Runs once when the class loads: builds a synthetic stack frame and resolves two class names,
 * each with a fixed fallback name.
 */
package unnamed;

public abstract class CoroutineStackTraces {
    public static final int MARKER;

    static {
        MARKER = 0;
        String name = TypingProfile.class.getSimpleName();
        Throwable throwable = new Exception();
        StackTraceElement[] stack = throwable.getStackTrace();
        StackTraceElement frame = stack[0];

        // The frame's class is "_COROUTINE." plus TypingProfile's simple name and its method is
        // "_"; file and line come from this initializer's own frame.
        StackTraceElement synthetic = new StackTraceElement("_COROUTINE." + name, "_", frame.getFileName(), frame.getLineNumber());

        // Resolve class names at runtime, falling back to the fixed names when lookup fails
        Object baseCandidate;
        try {
            baseCandidate = BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable t) {
            baseCandidate = new Failure(t);
        }
        // A throwing getCanonicalName is wrapped in Failure. When ResultUtils.getError finds one,
        // the literal name replaces it, so the cast below never meets a Failure.
        Throwable baseFailure = ResultUtils.getError(baseCandidate);
        if (baseFailure != null) {
            baseCandidate = "kotlin.coroutines.jvm.internal.BaseContinuationImpl";
        }
        String baseContinuationImplClassName = (String) baseCandidate;

        Object recoveryCandidate;
        try {
            recoveryCandidate = CoroutineStackTraces.class.getCanonicalName();
        } catch (Throwable t) {
            recoveryCandidate = new Failure(t);
        }
        Throwable recoveryFailure = ResultUtils.getError(recoveryCandidate);
        if (recoveryFailure != null) {
            recoveryCandidate = "kotlinx.coroutines.internal.StackTraceRecoveryKt";
        }
        String stackTraceRecoveryClassName = (String) recoveryCandidate;
    }
}
