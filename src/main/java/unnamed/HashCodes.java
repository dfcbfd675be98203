package unnamed;

/** HashHelper under another name. */
public abstract class HashCodes extends HashHelper {
}
