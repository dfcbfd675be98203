package unnamed;

/** The kind of app an editor belongs to, as AppCategories.categorize sorts packages. */
public enum AppKind {
    OTHER,
    TERMINAL,
    MARKDOWN,
    CODE,
    CHAT
}
