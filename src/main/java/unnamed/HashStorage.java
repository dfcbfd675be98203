/*
 * Every lookup is a linear scan over slots 0 to size - 1, removed ones included, comparing the
 * stored hash before equals. Stored hashes are never negative, so the -1 of a removed slot never
 * matches a live key, not even null, whose hash is 0. entrySet and keySet are MapView objects over
 * this same storage. Only clear makes size smaller.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An insertion-ordered map kept in parallel arrays (kotlin MapBuilder). Slots 0 to size - 1 are in
 * use; a removed slot keeps its place with hash -1 until the map is cleared, count is the number
 * of live entries, and a frozen map refuses writes.
 */
public class HashStorage extends AbstractMap {
    public Object[] keys;
    public Object[] values;
    public int[] hashes;
    public int size;
    public int count;
    public int modCount;
    public boolean frozen;

    public HashStorage(int capacity) {
        this.keys = new Object[capacity];
        this.values = new Object[capacity];
        this.hashes = new int[capacity];
    }

    public static int hash(Object key) {
        // Masking off the sign bit keeps every real hash at 0 or above.
        return key == null ? 0 : key.hashCode() & Integer.MAX_VALUE;
    }

    /** The slot holding key, or -1. */
    public final int findIndex(Object key) {
        int hash = hash(key);
        for (int i = 0; i < size; i++) {
            if (hashes[i] == hash && Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public final void checkMutable() {
        if (frozen) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Delegates to checkMutable.
     */
    public final void checkWritable() {
        checkMutable();
    }

    /** Freezes the map read-only and gives it back. */
    public final HashStorage build() {
        // A second build throws, since the map is frozen after the first.
        checkMutable();
        frozen = true;
        return this;
    }

    public final void removeAt(int index) {
        keys[index] = null;
        values[index] = null;
        hashes[index] = -1;
        // size stays the same, so the slot is never reused until clear.
        count--;
        modCount++;
    }

    public final boolean containsAllEntries(Collection entries) {
        for (Object item : entries) {
            if (!(item instanceof Map.Entry)) {
                return false;
            }
            int index = findIndex(((Map.Entry) item).getKey());
            // Values are compared with Objects.equals, so a null value matches a null entry value.
            if (index < 0 || !Objects.equals(values[index], ((Map.Entry) item).getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object put(Object key, Object value) {
        checkWritable();
        int index = findIndex(key);
        // An existing key keeps its slot and its order, and modCount is not changed.
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        if (size == keys.length) {
            // Growth is size * 2 + 1, so a map made with capacity 0 goes 0, 1, 3, 7.
            int capacity = size * 2 + 1;
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
            hashes = Arrays.copyOf(hashes, capacity);
        }
        keys[size] = key;
        values[size] = value;
        hashes[size] = hash(key);
        size++;
        count++;
        modCount++;
        return null;
    }

    @Override
    public final void clear() {
        checkWritable();
        // hashes is not cleared, since resetting size makes those slots unused until put
        // overwrites them.
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(values, 0, size, null);
        size = 0;
        count = 0;
        modCount++;
    }

    @Override
    public final int size() {
        // count, not size, so removed slots are not counted.
        return count;
    }

    @Override
    public final Set entrySet() {
        return new MapView(this, 0);
    }

    @Override
    public final Set keySet() {
        return new MapView(this, 1);
    }
}
