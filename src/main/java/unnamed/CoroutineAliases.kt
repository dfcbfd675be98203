package unnamed

// Names the Kotlin helpers use for the coroutine types the Java files define.
typealias ContextChain = CancelHandler
typealias CompletionJob2 = Completion
typealias ResumeTarget = Continuation
typealias ReusableContinuationHost = DispatchedContinuation
