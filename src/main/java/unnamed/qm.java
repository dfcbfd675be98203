package unnamed;

/** SafeLazy under its short name. */
public final class qm extends SafeLazy {
    public qm(Action initializer) {
        super(initializer);
    }
}
