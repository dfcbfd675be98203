/*
 * Wraps a FilterSeq as an Iterable so it can be used in a for-each loop.
 */
package unnamed;

import java.util.Iterator;

public final class DelegatingIterable implements Iterable, KMappedMarker {
  public final FilterSeq delegate;

  public DelegatingIterable(FilterSeq delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Iterator iterator() {
    // Each call makes a new iterator over the same delegate.
    return (new FilterSeqIterator(this.delegate));
  }
}
