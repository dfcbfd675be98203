package unnamed;

/** Marks a function of no arguments. */
public interface NoArgFunction extends FunctionMarker {
}
