package unnamed

// Names the Kotlin helpers use for the coroutine types the Java files define.
typealias ContextChain = CancelHandler
typealias ResumeTarget = Continuation
typealias ReusableContinuationHost = DispatchedContinuation
