package unnamed;

import java.util.Iterator;

public final class DelegatingIterable implements Iterable, Cursor2 {
  public final FilterSeq delegate;

  public DelegatingIterable(FilterSeq delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Iterator iterator() {
    return (new FilterSeqIterator(this.delegate));
  }
}
