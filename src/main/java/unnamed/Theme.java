/*
 * Holds one immutable keyboard colour scheme: fifteen colour ints and two flags, all set once by
 * the constructor and never changed. DARK and LIGHT are each built from five colours by
 * KeyboardUtils.buildTheme. DEFAULT is the very same object as DARK, so an identity check against
 * either gives the same answer. PRESETS is one shared, mutable map that starts empty here and is
 * filled and read by name elsewhere.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyboard colours, in the order KeyboardUtils.buildTheme passes them, plus whether the theme is
 * dark and whether keys are drawn raised (skeuomorphic).
 */
public final class Theme {
    /**
     * This runs while Theme is still being initialised. If buildTheme read DARK, LIGHT or DEFAULT,
     * it would see null, because each is assigned only after its call returns.
     */
    public static final Theme DARK = KeyboardUtils.buildTheme(0xFF0A0B0C, 0xFF232528, 0xFF16181A, 0xFFE8EDED, 0xFF51FCFB);
    public static final Theme LIGHT = KeyboardUtils.buildTheme(0xFFEEF0F1, 0xFFD5D8DB, 0xFFFFFFFF, 0xFF16181A, 0xFF0B7D8C);
    /** The "dark" setting is the default. */
    public static final Theme DEFAULT = DARK;
    /** Named presets of the themes plugin; "ghost", "gboard" and "custom" are resolved elsewhere. */
    public static final Map PRESETS = new HashMap();

    public final int background;
    public final int modifierFill;
    public final int modifierPressed;
    public final int keyFill;
    public final int keyPressed;
    public final int keyText;
    public final int toolbarIcon;
    public final int accentLabel;
    public final int accent;
    public final int accentPressed;
    public final int previewFill;
    public final int hintText;
    public final int selectedText;
    public final int shadow;
    public final int selectedFill;
    public final boolean dark;
    public final boolean skeuomorphic;

    /**
     * Fifteen int parameters sit in a row, so the compiler cannot catch two colours passed in
     * swapped order. Positional callers such as buildTheme must keep exactly this order.
     */
    public Theme(int background, int modifierFill, int modifierPressed, int keyFill, int keyPressed, int keyText,
            int toolbarIcon, int accentLabel, int accent, int accentPressed, int previewFill, int hintText,
            int selectedText, int shadow, int selectedFill, boolean dark, boolean skeuomorphic) {
        this.background = background;
        this.modifierFill = modifierFill;
        this.modifierPressed = modifierPressed;
        this.keyFill = keyFill;
        this.keyPressed = keyPressed;
        this.keyText = keyText;
        this.toolbarIcon = toolbarIcon;
        this.accentLabel = accentLabel;
        this.accent = accent;
        this.accentPressed = accentPressed;
        this.previewFill = previewFill;
        this.hintText = hintText;
        this.selectedText = selectedText;
        this.shadow = shadow;
        this.selectedFill = selectedFill;
        this.dark = dark;
        this.skeuomorphic = skeuomorphic;
    }
}
