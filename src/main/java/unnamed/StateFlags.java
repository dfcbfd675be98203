/*
 * Holds a mode number and two flags, fromCache and forced, all set once in the constructor.
 */
package unnamed;

public final class StateFlags {
    public final int mode;
    public final boolean fromCache;
    public final boolean forced;

    public StateFlags(int mode, boolean fromCache, boolean forced) {
        this.mode = mode;
        this.fromCache = fromCache;
        this.forced = forced;
    }
}
