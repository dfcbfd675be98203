package unnamed;

/** A mutable count. */
public class Counter {
    public int count;
}
