/*
 * Adds a decimal integer parser that reports bad input as null instead of throwing.
 */
package unnamed;

public abstract class IntParser extends FloatParser {

  /**
   * Parses a decimal integer, accumulating negatively so that Integer.MIN_VALUE fits; returns null
   * on malformed input or overflow.
   */
  public static Integer parseIntOrNull(String str) {
    int startChar;
    boolean negative;
    int length = str.length();
    if (length == 0) {
      return null;
    }
    int result = 0;
    char firstChar = str.charAt(0);
    // Lower bound for the negated result: -Integer.MAX_VALUE for unsigned or plus-signed input,
    // Integer.MIN_VALUE after a minus sign.
    int limit = -2147483647;
    // Any leading character below '0' is taken as a sign; only + and - pass, and a lone sign
    // returns null.
    if (firstChar < '0') {
      startChar = 1;
      if (length == 1) {
        return null;
      }
      if (firstChar != '+') {
        if (firstChar != '-') {
          return null;
        }
        limit = Integer.MIN_VALUE;
        negative = true;
      } else {
        negative = false;
      }
    } else {
      negative = false;
      startChar = 0;
    }
    int limitBeforeMul = -59652323;
    for (int index = startChar; index < length; index++) {
      // Character.digit also accepts non-ASCII decimal digits.
      int digit = Character.digit((int) str.charAt(index), 10);
      if (digit < 0) {
        return null;
      }
      if (result < limitBeforeMul) {
        if (limitBeforeMul != -59652323) {
          return null;
        }
        limitBeforeMul = limit / 10;
        if (result < limitBeforeMul) {
          return null;
        }
      }
      int scaled = result * 10;
      // For "2147483648" the last step has scaled -2147483640, which is below limit + digit,
      // -2147483639, so the result is null; "-2147483648" passes because its limit is MIN_VALUE.
      if (scaled < limit + digit) {
        return null;
      }
      result = scaled - digit;
    }
    if (negative) {
      return result;
    }
    return Integer.valueOf(-result);
  }
}
