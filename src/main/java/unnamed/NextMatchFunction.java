/*
 * Maps one regex match to the next match in the same input, or to null when none remains;
 * NEXT_MATCH is the shared instance.
 */
package unnamed;

import java.util.regex.Matcher;

public final class NextMatchFunction extends MethodReference implements Mapper {
    public static final NextMatchFunction NEXT_MATCH = new NextMatchFunction(1, RegexMatches.class, "next", "next()Lkotlin/text/MatchResult;", 0);

    public NextMatchFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object map(Object object) {
        RegexMatches regexMatcher = (RegexMatches) object;
        regexMatcher.getClass();
        String input = regexMatcher.input;
        Matcher matcher = regexMatcher.matcher;
        // An empty match moves one character ahead so the search makes progress
        int end = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        // An empty match at the end of the input gives end = length + 1, which fails this check
        // and ends the search.
        if (end <= input.length()) {
            // A fresh matcher over the same pattern and input leaves the given match untouched.
            Matcher nextMatcher = matcher.pattern().matcher(input);
            nextMatcher.getClass();
            if (!nextMatcher.find(end)) {
                return null;
            }
            return new RegexMatches(nextMatcher, input);
        }

        return null;
    }
}
