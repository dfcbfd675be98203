package unnamed;

/** StringChecks under another name. */
public abstract class TextMatching extends StringChecks {
}
