package unnamed;

/** State of the emoji and GIF panels: closed, browsing, or typing a search query. */
public enum PanelMode {
    OFF,
    BROWSING,
    TYPING
}
