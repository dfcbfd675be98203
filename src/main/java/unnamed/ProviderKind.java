package unnamed;

/** The protocol an AI provider speaks; callers switch on the ordinal, so the order stays. */
public enum ProviderKind {
    ANTHROPIC,
    GEMINI,
    OPENAI
}
