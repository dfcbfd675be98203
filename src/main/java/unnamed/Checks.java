package unnamed;

/** Assertions under another name. */
public abstract class Checks extends Assertions {
}
