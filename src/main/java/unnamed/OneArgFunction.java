package unnamed;

/** Marks a function of one argument. */
public interface OneArgFunction extends FunctionMarker {
}
