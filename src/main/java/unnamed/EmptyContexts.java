package unnamed;

/** The empty coroutine context, as the Kotlin helpers name it. */
public abstract class EmptyContexts {
    public static final EmptyCoroutineContext EMPTY = EmptyCoroutineContext.INSTANCE;
}
