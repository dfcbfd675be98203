package unnamed;

/** Marks a function object; the same as Base. */
public interface FunctionMarker extends Base {
}
