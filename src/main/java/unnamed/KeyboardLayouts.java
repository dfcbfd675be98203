/*
 * Builds keyboard rows from static tables. letterRows puts together the qwerty rows from
 * createLetterKey, which merges each letter's secondary symbol with its accent list. numberRow and
 * charKey make digit keys whose long-press lists come from SYMBOL_ALTERNATES, and bottomRow places
 * mode, space, period and enter around a key the caller supplies. The static block fills the maps,
 * PUNCTUATION, DIGIT_LABELS and the shared keys when the class loads, before any builder can run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class KeyboardLayouts {
  /**
   * createLetterKey looks letters up here, and a letter with no entry gets no accents: in the top
   * row e, y, u, i and o have entries, while q, w, r, t and p do not.
   */
  public static final Map ACCENT_MAP;
  /**
   * Keyed by single-character strings for digits and symbols; charKey reads it in this class.
   */
  public static final Map SYMBOL_ALTERNATES;
  public static final List PUNCTUATION;
  /**
   * Holds "1" to "9" and then "0", so index i is the digit over the i-th top-row letter: q gets
   * "1" and p gets "0".
   */
  public static final ArrayList DIGIT_LABELS;
  /**
   * shiftKey and deleteKey are single shared instances, placed in every row set that letterRows
   * builds.
   */
  public static final Key shiftKey;
  public static final Key deleteKey;
  public static final Key commaKey;
  /**
   * A mode key labelled "{ }" carrying LayoutType.DEV; letterRows places it next to the "?123"
   * mode key in the bottom row.
   */
  public static final Key symbolsKey;
  public static final Key lettersKey;

  /**
   * Only spaceKey, enterKey and modeKey get nonzero widths here (5, 1.5 and 1.5); the period key
   * and leftKey keep whatever width their own Key values hold. symLabel and layout go into the
   * mode key's label and layout slots.
   */
  public static final KeyRow bottomRow(String symLabel, LayoutType layout, Key leftKey) {
    // 5-key row: [mode] [leftKey] [space] [period, long-press punctuation] [enter]
    Key spaceKey = new Key(KeyType.SPACE, " ", null, 5.0f, null, null, null, 244);
    Key periodKey = new Key(KeyType.CHAR, ".", null, 0.0f, null, PUNCTUATION, null, 220);
    Key enterKey = new Key(KeyType.ENTER, null, null, 1.5f, null, null, null, 246);
    Key modeKey = new Key(KeyType.MODE, null, symLabel, 1.5f, null, null, layout, 178);
    return new KeyRow(
      CollectionUtilsKt.listOfArray(new Key[]{modeKey, leftKey, spaceKey, periodKey, enterKey})
    );
  }

  /**
   * Example: "e" with symbol "3" gets the alternates "3" followed by the seven accented e forms;
   * "q" with "1" gets only "1"; a null symbol on a letter without accents gets an empty list.
   */
  public static final Key createLetterKey(String letter, String symbol) {
    List symAlts = EmptyList.INSTANCE;
    if (symbol != null) {
      symAlts = AppUtils.listOf(symbol);
    }
    List accents = (List) KeyboardLayouts.ACCENT_MAP.get(letter);
    List accentAlts = (accents != null) ? accents : EmptyList.INSTANCE;

    // Long-press alternates: the secondary symbol first, then accented letters.
    return new Key(KeyType.CHAR, letter, null, 0.0f, symbol, (List)ListUtils.plusAll(symAlts, accentAlts), null, 204);
  }

  /**
   * Ten digit keys in DIGIT_LABELS order, each built by charKey so that its long-press list comes
   * from SYMBOL_ALTERNATES; the row has no extra width.
   */
  public static final KeyRow numberRow() {
    ArrayList digits = DIGIT_LABELS;
    ArrayList keys = new ArrayList(IterableUtils.sizeOrDefault(digits));
    int size = digits.size();
    int i = 0;
    while (i < size) {
      Object label = digits.get(i);
      i++;
      keys.add(charKey((String) label));
    }

    return new KeyRow(keys);
  }

  /**
   * Unlike charKey, text and label are set separately here, and the alternates come from the
   * caller, not from SYMBOL_ALTERNATES.
   */
  public static final Key altKey(String label, String text, String... alternates) {
    List alternateList = ArrayUtils.asList(alternates);
    KeyType type = KeyType.CHAR;
    return new Key(type, text, label, 0.0f, null, alternateList, null, 216);
  }

  /**
   * Only "1", "2", "3", "4" and "0" have digit entries in SYMBOL_ALTERNATES. Other digits fall
   * back to EmptyList.INSTANCE.
   */
  public static final Key charKey(String digit) {
    // Any string can be passed, not only a digit: "(" gets "<", "[" and "{".
    List symAlts = (List)KeyboardLayouts.SYMBOL_ALTERNATES.get(digit);

    if (symAlts == null) {
      symAlts = EmptyList.INSTANCE;
    }

    return new Key(KeyType.CHAR, digit, null, 0.0f, null, symAlts, null, 220);
  }

  /**
   * Returns four rows, or five when isEmoji is set, in this order from top to bottom: the optional
   * number row, the top, middle and shift rows, then the bottom row. Each call builds new letter
   * keys but reuses the shared shift, delete and symbols keys.
   */
  public static final ArrayList letterRows(boolean isEmoji) {
    // Top letter row: digits as secondary symbols unless isEmoji is set.
    ArrayList topKeys = new ArrayList(10);
    int i = 0;
    int digitIndex = 0;

    while (true) {
      if (i >= 10) {
        break;
      }

      // digitIndex and i advance together, so the same index picks both the letter and its digit:
      // index 0 gives q with "1", and index 9 gives p with "0".
      int nextDigitIndex = digitIndex + 1;
      char letter = "qwertyuiop".charAt(digitIndex);
      String label = String.valueOf(letter);
      String symbol;
      if (isEmoji) {
        symbol = null;
      } else {
        symbol = (String)KeyboardLayouts.DIGIT_LABELS.get(digitIndex);
      }
      Key letterKey = KeyboardLayouts.createLetterKey(label, symbol);
      topKeys.add(letterKey);
      digitIndex = nextDigitIndex;
      i++;
    }

    // Middle letter row
    int midCount = Math.min(9, 9);

    ArrayList midKeys = new ArrayList(midCount);
    int midIndex = 0;
    while (midIndex < midCount) {
      char letter = "asdfghjkl".charAt(midIndex);
      char symbol = "@#$_&-+()".charAt(midIndex);
      String label = String.valueOf(letter);
      Key letterKey = KeyboardLayouts.createLetterKey(label, String.valueOf(symbol));
      midKeys.add(letterKey);
      midIndex++;
    }

    // Bottom letter row (inner part)
    int bottomCount = Math.min(7, 7);

    ArrayList bottomLetterKeys = new ArrayList(bottomCount);
    int bottomIndex = 0;
    while (bottomIndex < bottomCount) {
      char letter = "zxcvbnm".charAt(bottomIndex);
      char symbol = "*\"':;!?".charAt(bottomIndex);
      String label = String.valueOf(letter);
      Key letterKey = KeyboardLayouts.createLetterKey(label, String.valueOf(symbol));
      bottomLetterKeys.add(letterKey);
      bottomIndex++;
    }

    // Shift and delete wrap the bottom letter row
    KeyRow shiftDeleteRow = new KeyRow(ListUtils.plusElement(ListUtils.plusAll(AppUtils.listOf(KeyboardLayouts.shiftKey), bottomLetterKeys), KeyboardLayouts.deleteKey));

    // A null slot marks a row that is left out; the loop below keeps the non-null slots in their
    // order.
    KeyRow[] slots = new KeyRow[5];
    KeyRow emojiRow;
    if (isEmoji) {
      emojiRow = numberRow();
    } else {
      emojiRow = null;
    }

    slots[0] = emojiRow;
    slots[1] = new KeyRow(topKeys);
    // Only the middle row gets 0.5 on each side, so totalWidth adds 1.0 to its nine keys.
    slots[2] = new KeyRow(midKeys, 0.5f);
    slots[3] = shiftDeleteRow;

    // The letters bottom row has a "?123" mode key carrying LayoutType.SYMBOLS, with symbolsKey as
    // its left neighbour.
    KeyRow bottomKeyRow = bottomRow("?123", LayoutType.SYMBOLS, KeyboardLayouts.symbolsKey);
    slots[4] = bottomKeyRow;

    ArrayList rows = new ArrayList();
    int index = 0;
    while (index < 5) {
      KeyRow row = slots[index];
      if (row != null) {
        rows.add(row);
      }
      index++;
    }

    return rows;
  }

  static {
    Pair[] accentPairs = new Pair[]{
        new Pair("a", CollectionUtilsKt.listOfArray(new String[]{
           "\u00e0"
          ,"\u00e1"
          ,"\u00e2"
          ,"\u00e4"
          ,"\u00e6"
          ,"\u00e3"
          ,"\u00e5"
          ,"\u0101"
        }))
        , new Pair("c", CollectionUtilsKt.listOfArray(new String[]{
           "\u00e7"
          ,"\u0107"
          ,"\u010d"
        }))
        , new Pair("e", CollectionUtilsKt.listOfArray(new String[]{
           "\u00e8"
          ,"\u00e9"
          ,"\u00ea"
          ,"\u00eb"
          ,"\u0113"
          ,"\u0119"
          ,"\u0117"
        }))
        , new Pair("i", CollectionUtilsKt.listOfArray(new String[]{
           "\u00ee"
          ,"\u00ef"
          ,"\u00ed"
          ,"\u012b"
          ,"\u012f"
          ,"\u00ec"
        }))
        , new Pair("l", AppUtils.listOf("\u0142"))
        , new Pair("n", CollectionUtilsKt.listOfArray(new String[]{
           "\u00f1"
          ,"\u0144"
        }))
        , new Pair("o", CollectionUtilsKt.listOfArray(new String[]{
           "\u00f4"
          ,"\u00f6"
          ,"\u00f2"
          ,"\u00f3"
          ,"\u0153"
          ,"\u00f8"
          ,"\u014d"
          ,"\u00f5"
        }))
        , new Pair("s", CollectionUtilsKt.listOfArray(new String[]{
           "\u00df"
          ,"\u015b"
          ,"\u0161"
        }))
        , new Pair("u", CollectionUtilsKt.listOfArray(new String[]{
           "\u00fb"
          ,"\u00fc"
          ,"\u00f9"
          ,"\u00fa"
          ,"\u016b"
        }))
        , new Pair("y", AppUtils.listOf("\u00ff"))
        , new Pair("z", CollectionUtilsKt.listOfArray(new String[]{
           "\u017e"
          ,"\u017a"
          ,"\u017c"
        }))
    };
    // mapOf builds the map from these pairs, and each list keeps its alternates in the order
    // written.
    ACCENT_MAP = MapUtils.mapOf(accentPairs);
    Pair[] symbolPairs = new Pair[]{
        new Pair("1", CollectionUtilsKt.listOfArray(new String[]{
           "\u00b9"
          ,"\u00bd"
          ,"\u2153"
          ,"\u00bc"
          ,"\u215b"
        }))
        , new Pair("2", CollectionUtilsKt.listOfArray(new String[]{
           "\u00b2"
          ,"\u2154"
        }))
        , new Pair("3", CollectionUtilsKt.listOfArray(new String[]{
           "\u00b3"
          ,"\u00be"
          ,"\u215c"
        }))
        , new Pair("4", AppUtils.listOf("\u2074"))
        , new Pair("0", CollectionUtilsKt.listOfArray(new String[]{
           "\u207f"
          ,"\u2205"
        }))
        , new Pair("(", CollectionUtilsKt.listOfArray(new String[]{
           "<"
          ,"["
          ,"{"
        }))
        , new Pair(")", CollectionUtilsKt.listOfArray(new String[]{
           ">"
          ,"]"
          ,"}"
        }))
        , new Pair("-", CollectionUtilsKt.listOfArray(new String[]{
           "_"
          ,"\u2013"
          ,"\u2014"
          ,"\u00b7"
        }))
        , new Pair("+", AppUtils.listOf("\u00b1"))
        , new Pair("/", AppUtils.listOf("\\"))
        , new Pair("'", CollectionUtilsKt.listOfArray(new String[]{
           "`"
          ,"\u2018"
          ,"\u2019"
          ,"\u201a"
          ,"\u2039"
          ,"\u203a"
        }))
        , new Pair("\"", CollectionUtilsKt.listOfArray(new String[]{
           "\u201c"
          ,"\u201d"
          ,"\u201e"
          ,"\u00ab"
          ,"\u00bb"
        }))
        , new Pair("!", AppUtils.listOf("\u00a1"))
        , new Pair("?", CollectionUtilsKt.listOfArray(new String[]{
           "\u00bf"
          ,"\u203d"
        }))
        , new Pair("$", CollectionUtilsKt.listOfArray(new String[]{
           "\u00a2"
          ,"\u00a3"
          ,"\u20ac"
          ,"\u00a5"
          ,"\u20b9"
          ,"\u20b1"
        }))
        , new Pair("*", CollectionUtilsKt.listOfArray(new String[]{
           "\u2020"
          ,"\u2021"
          ,"\u2605"
        }))
        , new Pair("=", CollectionUtilsKt.listOfArray(new String[]{
           "\u2260"
          ,"\u2248"
          ,"\u221e"
        }))
        , new Pair("%", CollectionUtilsKt.listOfArray(new String[]{
           "\u2030"
          ,"\u2105"
        }))
        , new Pair("#", AppUtils.listOf("\u2116"))
        , new Pair("&", AppUtils.listOf("\u00a7"))
        , new Pair("<", CollectionUtilsKt.listOfArray(new String[]{
           "\u2264"
          ,"\u00ab"
          ,"\u2039"
        }))
        , new Pair(">", CollectionUtilsKt.listOfArray(new String[]{
           "\u2265"
          ,"\u00bb"
          ,"\u203a"
        }))
    };
    // The entries for symbol characters let charKey build symbol keys as well, and each list keeps
    // its written order.
    SYMBOL_ALTERNATES = MapUtils.mapOf(symbolPairs);
    // This is the period key's long-press list in bottomRow, shown in this order.
    PUNCTUATION = CollectionUtilsKt.listOfArray(new String[]{
       "?"
      ,"!"
      ,","
      ,"'"
      ,"\""
      ,":"
      ,";"
      ,"-"
      ,"/"
      ,"@"
      ,"#"
      ,"&"
      ,"("
      ,")"
      ,"%"
      ,"+"
    });
    String digitChars = "1234567890";
    ArrayList digitLabels = new ArrayList(10);
    int index = 0;

    while (index < 10) {
      char digit = digitChars.charAt(index);
      String label = String.valueOf(digit);
      digitLabels.add(label);
      ++index;
    }

    DIGIT_LABELS = digitLabels;
    KeyType keyType = KeyType.SHIFT;
    // Shift and delete share the 1.5 width used for enter and the mode key in bottomRow.
    shiftKey = new Key(keyType, null, null, 1.5F, null, null, null, 246);
    keyType = KeyType.DELETE;
    deleteKey = new Key(keyType, null, null, 1.5F, null, null, null, 246);
    keyType = KeyType.CHAR;
    commaKey = new Key(keyType, ",", null, 0.0F, null, null, null, 252);
    LayoutType layout = LayoutType.DEV;
    keyType = KeyType.MODE;
    symbolsKey = new Key(keyType, null, "{ }", 0.0F, null, null, layout, 58);
    layout = LayoutType.LETTERS;
    keyType = KeyType.CHAR;
    lettersKey = new Key(keyType, ",", null, 0.0F, null, null, layout, 60);
  }
}
