package unnamed;

/**
 * An AI provider: id (as stored in settings), display name, protocol, base URL, default model and
 * where its key comes from.
 */
public final class ProviderInfo {
    public final String id;
    public final String displayName;
    public final ProviderKind kind;
    public final String baseUrl;
    public final String defaultModel;
    public final String keyFrom;

    public ProviderInfo(String id, String displayName, ProviderKind kind, String baseUrl, String defaultModel, String keyFrom) {
        this.id = id;
        this.displayName = displayName;
        this.kind = kind;
        this.baseUrl = baseUrl;
        this.defaultModel = defaultModel;
        this.keyFrom = keyFrom;
    }
}
