package unnamed;

/** A HashStorage looked up by indexOf. */
public class ArrayStore extends HashStorage {
    public ArrayStore(int capacity) {
        super(capacity);
    }

    public final int indexOf(Object key) {
        return findIndex(key);
    }
}
