package unnamed;

/** Matches a Token and gives the result of the match. */
public interface Matcher {
    Object match(Token token);
}
