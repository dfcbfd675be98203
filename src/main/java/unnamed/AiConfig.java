package unnamed;

/** The chosen AI provider with its key, model and base URL, as AiClient.loadConfig reads them. */
public final class AiConfig {
    public final ProviderInfo provider;
    public final String key;
    public final String model;
    public final String baseUrl;

    public AiConfig(ProviderInfo provider, String key, String model, String baseUrl) {
        this.provider = provider;
        this.key = key;
        this.model = model;
        this.baseUrl = baseUrl;
    }
}
