package unnamed;

/**
 * Equality and hash use all four fields. The same text with a different at or app is a different
 * sample.
 */
public final class Sample {
  public final String text;

  public final boolean chat;

  public final String app;

  public final long at;

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Sample) {
        if (this.text.equals(((Sample) other).text) && this.chat == ((Sample) other).chat && this.app.equals(((Sample) other).app) && this.at == ((Sample) other).at) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Text and app must be non-null, since both equals and hashCode dereference them.
   */
  public int hashCode() {
    int result = (this.text.hashCode() * 31 + Boolean.hashCode(this.chat)) * 31 + this.app.hashCode();
    return result * 31 + Long.hashCode(this.at);
  }

  public String toString() {
    return "Sample(text=" + this.text + ", chat=" + this.chat + ", app=" + this.app + ", at=" + this.at + ')';
  }

  public Sample(String text, boolean chat, String app, long at) {
    super();
    this.text = text;
    this.chat = chat;
    this.app = app;
    this.at = at;
  }
}
