package unnamed;

/** A function of two arguments; implementers override invoke or apply, and each reaches the other. */
public interface Function2 {
    default Object invoke(Object obj, Object obj2) {
        return apply(obj, obj2);
    }

    default Object apply(Object obj, Object obj2) {
        return invoke(obj, obj2);
    }
}
