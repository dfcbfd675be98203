package unnamed;

import java.io.Serializable;

public abstract class ResultUtils implements Serializable {

  /**
   * Returns a Failure's exception. Any other result gives null, including null itself.
   */
  public static final Throwable getError(Object result) {
    if (result instanceof Failure) {
      return ((Failure) result).cause;
    }

    return null;
  }

  public static final Throwable exceptionOrNull(Object result) {
    return getError(result);
  }
}
