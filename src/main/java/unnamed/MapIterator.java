/*
 * Walks a HashStorage's parallel hash, key and value arrays in slot order up to map.size and fails
 * fast on outside changes. The constructor records modCount and skips leading removed slots. next
 * checks modCount, returns the current slot and then advances. remove deletes the last returned
 * slot through the map and takes the new modCount.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a hash storage; kind 0 yields entries, 1 keys, anything else values. */
public final class MapIterator implements Iterator, KMappedMarker {
  public int index;

  public final int kind;

  public final HashStorage map;

  /**
   * -1 means there is nothing to remove: before the first next and after each remove.
   */
  public int lastReturned;

  public int expectedModCount;

  public MapIterator(HashStorage map, int kind) {
    this.kind = kind;
    this.map = map;
    this.lastReturned = -1;
    this.expectedModCount = map.modCount;
    // Without this first advance, hasNext would report a removed first slot as an element.
    advance();
  }

  public final void checkForComodification() {
    if ((map.modCount != expectedModCount)) throw new ConcurrentModificationException();
  }

  /** Skips removed slots, which are marked by a negative hash. */
  public final void advance() {
    for (; index < map.size && map.hashes[index] < 0; index++) {}
  }

  @Override
  public final boolean hasNext() {
    // Only a bound check, valid because the constructor and every next advance past removed slots;
    // it does not check modCount.
    return index < map.size;
  }

  @Override
  public final Object next() {
    switch (kind) {
      case 0:
        {
          checkForComodification();
          int current = index;
          if (current >= map.size) throw new NoSuchElementException();
          index = current + 1;
          lastReturned = current;
          MapEntry entry = new MapEntry(map, current);
          advance();
          return entry;
        }
      case 1:
        {
          checkForComodification();
          int current = index;
          if (current >= map.size) throw new NoSuchElementException();
          index = current + 1;
          lastReturned = current;
          Object key = map.keys[current];
          advance();
          return key;
        }
      default:
        {
          checkForComodification();
          int current = index;
          if (current >= map.size) throw new NoSuchElementException();
          index = current + 1;
          lastReturned = current;
          Object value = map.values[lastReturned];
          advance();
          return value;
        }
    }
  }

  @Override
  public final void remove() {

    checkForComodification();

    if (lastReturned != -1) {
      map.checkMutable();
      map.removeAt(lastReturned);
      lastReturned = -1;
      // Taking modCount again keeps the iterator usable after its own removal; index already
      // points past the removed slot.
      expectedModCount = map.modCount;
      return;
    }

    Assertions.fail("Call next() before removing element from the iterator.");
  }
}
