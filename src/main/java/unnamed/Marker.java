package unnamed;

/**
 * A value that stands in a slot instead of an element: a named marker, or the placeholder for the
 * element whose index it holds and that a late producer will store.
 */
public final class Marker {
    public final String name;
    public final int index;

    public Marker(int index) {
        this(null, index);
    }

    public Marker(String name, int index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public final String toString() {
        return this.name != null ? this.name : "Placeholder(" + this.index + ")";
    }
}
