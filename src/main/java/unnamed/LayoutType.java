package unnamed;

/** The keyboard's pages, in the order KeyboardView.rebuildRows switches on. */
public enum LayoutType {
    LETTERS,
    SYMBOLS,
    MORE,
    DEV
}
