package unnamed;

import java.util.Iterator;

/** An iterator of ints that can give each one unboxed. */
public interface IndexIterator extends Iterator {
    int nextInt();
}
