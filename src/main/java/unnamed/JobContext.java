package unnamed;

/** The context a standalone coroutine is started in. */
public interface JobContext extends CancelHandler {
}
