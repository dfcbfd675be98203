package unnamed;

/** A token a Matcher is matched against. */
public interface Token {
}
