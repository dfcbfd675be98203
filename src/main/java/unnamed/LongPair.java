package unnamed;

/**
 * Holds a start and an end as longs; no order between them is checked.
 */
public final class LongPair {
  public final long end;

  public final long start;

  public LongPair(long start, long end) {
    this.start = start;
    this.end = end;
  }
}
