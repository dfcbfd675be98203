package unnamed;

/** Charsets under another name. */
public abstract class TextCharsets extends Charsets {
}
