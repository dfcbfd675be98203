package unnamed;

import java.util.List;

/** One emoji of the emoji panel and search: its text, name, search words and category id. */
public final class GifEntry {
    public final String emoji;
    public final String name;
    public final List keywords;
    public final List tags;
    public final int category;
    public final boolean skinTones;

    public GifEntry(String emoji, String name, List keywords, List tags, int category, boolean skinTones) {
        this.emoji = emoji;
        this.name = name;
        this.keywords = keywords;
        this.tags = tags;
        this.category = category;
        this.skinTones = skinTones;
    }

    /** The emoji with skin tone 1..5 (U+1F3FB..U+1F3FF) after its first code point, if it takes one. */
    public final String render(int skin) {
        if (!skinTones || skin < 1 || skin > 5) {
            return emoji;
        }
        String base = emoji.replace("\ufe0f", "");
        int cut = base.offsetByCodePoints(0, 1);
        return base.substring(0, cut) + new String(Character.toChars(0x1f3fa + skin)) + base.substring(cut);
    }
}
