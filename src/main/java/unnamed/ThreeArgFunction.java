package unnamed;

/** Marks a function of three arguments. */
public interface ThreeArgFunction extends FunctionMarker {
}
