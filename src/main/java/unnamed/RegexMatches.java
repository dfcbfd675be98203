/*
 * Holds a regex matcher with its input and gives out the list of match groups built from them.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

public final class RegexMatches {
  /// Built on first use.
  public MatchGroupList matchSequence;

  public final Matcher matcher;

  public final String input;

  public final List getMatches() {
    // The list is made once; later calls return the same instance.
    if (this.matchSequence == null) {
      this.matchSequence = new MatchGroupList(0, this);
    }

    MatchGroupList matches = this.matchSequence;
    matches.getClass();
    return matches;
  }

  public RegexMatches(Matcher matcher, String input) {
    this.matcher = matcher;
    this.input = input;
  }
}
