/*
 * Holds DEFAULT_FLAGS, a flag value of zero.
 */
package unnamed;

public abstract class ConstantsBase extends FlagsBase {
  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }
}
