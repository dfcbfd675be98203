package unnamed;

/** Marks a function of two arguments. */
public interface TwoArgFunction extends FunctionMarker {
}
