package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression (kotlin Regex); callers match with its pattern. */
public final class SafeRegex {
    public final Pattern pattern;

    public SafeRegex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** Every match in input, one after another; the iteration yields RegexMatches. */
    public static SwitchIterable findAll(SafeRegex regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return new SwitchIterable(1, matcher.find(0) ? new RegexMatches(matcher, input.toString()) : null);
    }
}
