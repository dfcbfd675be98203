/*
 * An immutable keyboard key: what it types, what it shows, its width and hint, its alternates, the
 * layout page it may switch to, and whether it is drawn as a pill. It has value equality over all
 * eight fields.
 */
package unnamed;

import java.util.List;

public final class Key {
  public final KeyType type;

  public final String text;

  public final String label;

  public final float width;

  public final String hint;

  public final List alts;

  public final LayoutType page;

  public final boolean pill;

  /// Fills in the default of every argument whose bit is set in mask; the
  /// highest bit marks the key as a pill.
  public Key(KeyType type, String text, String label, float width, String hint, List alts, LayoutType page, int mask) {
    // Bit 2 makes text "", bit 4 copies the resulting text into label, bit 8 sets width 1.0, 0x10
    // and 0x40 clear hint and page, and 0x20 uses the empty list. For example, mask 6 gives text
    // "" and label "", and mask 4 with text "a" gives label "a". Bit 1 has no effect.
    this(type, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? ((mask & 2) != 0 ? "" : text) : label,
        (mask & 8) != 0 ? 1.0F : width, (mask & 0x10) != 0 ? null : hint, (mask & 0x20) != 0 ? EmptyItems.LIST : alts,
        (mask & 0x40) != 0 ? null : page, (mask & 0x80) != 0);
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      // Float.compare makes NaN widths equal to each other and keeps 0.0 and -0.0 apart; hint and
      // page may be null on either side.
      return other instanceof Key ? this.type == ((Key)other).type && Equality.equal(this.text, ((Key)other).text) && Equality.equal(this.label, ((Key)other).label) && Float.compare(this.width, ((Key)other).width) == 0 && Equality.equal(this.hint, ((Key)other).hint) && Equality.equal(this.alts, ((Key)other).alts) && this.page == ((Key)other).page && this.pill == ((Key)other).pill : false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    // Fields are folded in declaration order, each step times 31, and a null hint or page adds 0.
    int result = HashHelper.combine(this.label, HashHelper.combine(this.text, this.type.hashCode() * 31, 31), 31);
    result = (Float.hashCode(this.width) + result) * 31;
    result = (result + (this.hint == null ? 0 : this.hint.hashCode())) * 31;
    result = (this.alts.hashCode() + result) * 31;
    result = (result + (this.page != null ? this.page.hashCode() : 0)) * 31;
    return Boolean.hashCode(this.pill) + result;
  }

  @Override
  public final String toString() {
    return "Key(type=" + this.type + ", text=" + this.text + ", label=" + this.label + ", width=" + this.width + ", hint=" + this.hint + ", alts=" + this.alts + ", page=" + this.page + ", pill=" + this.pill + ")";
  }

  public Key(KeyType type, String text, String label, float width, String hint, List alts, LayoutType page, boolean pill) {
    // type, text, label and alts must not be null, or a NullPointerException is thrown here; hint
    // and page may be null.
    type.getClass();
    text.getClass();
    label.getClass();
    alts.getClass();
    this.type = type;
    this.text = text;
    this.label = label;
    this.width = width;
    this.hint = hint;
    this.alts = alts;
    this.page = page;
    this.pill = pill;
  }
}
