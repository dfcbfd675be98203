package unnamed;

/** The enter key's icon, chosen from the editor's IME action; KeyboardView draws it by ordinal. */
public enum EnterIconType {
    RETURN,
    SEARCH,
    GO,
    SEND,
    NEXT,
    PREVIOUS,
    DONE
}
