package unnamed;

/** A function of two arguments; implementers override invoke or apply, and each reaches the other. */
public interface Function2 {
    default Object invoke(Object first, Object second) {
        return apply(first, second);
    }

    default Object apply(Object first, Object second) {
        return invoke(first, second);
    }
}
