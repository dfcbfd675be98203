package unnamed;

/** HashHelper under another name. */
public abstract class StringOps extends HashHelper {
}
