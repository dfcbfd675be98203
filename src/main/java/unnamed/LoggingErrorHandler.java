/*
 * Passes coroutine failures, with their job context, to TypingProfile's handler and always reports
 * them as handled.
 */
package unnamed;

public class LoggingErrorHandler extends ExceptionHandlerBase {
  @Override
  public final boolean handleException(Throwable exception) {
    TypingProfile.handleCoroutineException(this.context, exception);
    return true;
  }

  public LoggingErrorHandler(JobContext context, boolean local) {
    super(context, local);
  }
}
