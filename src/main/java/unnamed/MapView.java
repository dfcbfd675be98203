/*
 * A live Set view over a HashStorage: either its entries (kind 0) or its keys (any other kind).
 * Reads, size and iteration go straight to the storage, so they reflect later changes to it.
 * Removals and clear change the storage itself. Adding through the view always throws
 * UnsupportedOperationException. Removals call checkWritable on the storage before looking
 * anything up.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapView extends AbstractSet implements Set, MutableMapView {
    /**
     * 0 selects the entry view, whose elements are Map.Entry objects; any other value selects the
     * key view.
     */
    public final int kind;
    public final HashStorage map;

    public MapView(HashStorage hashStorage, int i) {
        super();
        this.kind = i;
        this.map = hashStorage;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean add(Object obj) {
        switch (this.kind) {
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean addAll(Collection collection) {
        int i = this.kind;
        collection.getClass();
        switch (i) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final void clear() {
        switch (this.kind) {
            case 0:
                // Clearing either view empties the whole backing storage, values included.
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // An entry is contained only when its key is found (findIndex returns a
                // non-negative slot) and the value in that slot equals the entry's value. For
                // storage {a=1}, the entry a=1 is contained; a=2 and the plain key "a" are not.
                boolean isEntry = obj instanceof Map.Entry;
                HashStorage hashStorage = this.map;
                if (!isEntry) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                hashStorage.getClass();
                int index = hashStorage.findIndex(entry.getKey());
                if (index < 0) {
                    return false;
                }
                Object[] objArr = hashStorage.values;
                objArr.getClass();
                return Equality.equal(objArr[index], entry.getValue());
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean containsAll(Collection collection) {
        int i = this.kind;
        HashStorage hashStorage = this.map;
        switch (i) {
            case 0:
                collection.getClass();
                // The entry view hands the whole check to the storage; the key view uses the
                // inherited loop over contains.
                return hashStorage.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override // java.util.AbstractCollection, java.lang.Iterable, java.util.Collection, java.util.Set
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                HashStorage hashStorage = this.map;
                hashStorage.getClass();
                // MapIterator gets mode 0 for the entry view and mode 1 for every other kind.
                return new MapIterator(hashStorage, 0);
            default:
                HashStorage storage = this.map;
                storage.getClass();
                return new MapIterator(storage, 1);
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean remove(Object obj) {
        int i = this.kind;
        boolean removed = false;
        HashStorage hashStorage = this.map;
        switch (i) {
            case 0:
                // A non-entry is rejected before checkWritable runs. Otherwise the pair is removed
                // only if both key and value match, so removing a=2 from {a=1} returns false and
                // leaves the storage unchanged.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                hashStorage.getClass();
                hashStorage.checkWritable();
                int index = hashStorage.findIndex(entry.getKey());
                if (index < 0) {
                    return false;
                }
                Object[] objArr = hashStorage.values;
                objArr.getClass();
                if (!Equality.equal(objArr[index], entry.getValue())) {
                    return false;
                }
                hashStorage.removeAt(index);
                return true;
            default:
                // In the key view, removing a key also removes its value from the storage.
                hashStorage.checkWritable();
                int keyIndex = hashStorage.findIndex(obj);
                if (keyIndex >= 0) {
                    hashStorage.removeAt(keyIndex);
                    removed = true;
                }
                return removed;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        int i = this.kind;
        HashStorage hashStorage = this.map;
        collection.getClass();
        switch (i) {
            case 0:
                hashStorage.checkWritable();
                // After the writability check, both views fall back to the inherited bulk
                // algorithms, which remove through this view's remove or iterator.
                return super.removeAll(collection);
            default:
                hashStorage.checkWritable();
                return super.removeAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        int i = this.kind;
        HashStorage hashStorage = this.map;
        collection.getClass();
        switch (i) {
            case 0:
                hashStorage.checkWritable();
                return super.retainAll(collection);
            default:
                hashStorage.checkWritable();
                return super.retainAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final int size() {
        switch (this.kind) {
            case 0:
                // Both views report the storage's count field directly.
                return this.map.count;
            default:
                return this.map.count;
        }
    }
}
