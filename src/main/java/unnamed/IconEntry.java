package unnamed;

/**
 * Three values kept together (Kotlin's Triple): a ripple's (x, y, start time) in TouchEffectState,
 * and an undoable autocorrection's (typed, corrected, trigger) in the service.
 */
public final class IconEntry {
    public final Object first;
    public final Object second;
    public final Object third;

    public IconEntry(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
