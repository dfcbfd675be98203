package unnamed;

/** One GIPHY result: its id, preview and full image URLs, page URL and preview aspect ratio. */
public final class GifResult {
    public final String id;
    public final String previewUrl;
    public final String url;
    public final String text;
    public final float aspect;

    public GifResult(String id, String previewUrl, String url, String text, float aspect) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.url = url;
        this.text = text;
        this.aspect = aspect;
    }
}
