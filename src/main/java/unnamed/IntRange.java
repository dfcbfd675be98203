package unnamed;

public class IntRange extends IntProgression {

  /**
   * First 1 is above last 0, so this range is empty.
   */
  public static final IntRange EMPTY = new IntRange(1, 0, 1);

  public IntRange(int start, int endInclusive, int step) {
    super(start, endInclusive, step);
  }

  /**
   * All empty ranges are equal whatever their bounds, matching the -1 hash. Step is ignored.
   */
  public final boolean equals(Object other) {
    return other instanceof IntRange
            && (isEmpty() && ((IntRange) other).isEmpty()
            || first == ((IntRange) other).first && last == ((IntRange) other).last);
  }

  public final int hashCode() {
    return isEmpty() ? -1 : first * 31 + last;
  }

  public final boolean isEmpty() {
    return first > last;
  }

  public final String toString() {
    return first + ".." + last;
  }
}
