/*
 * An immutable note record with value equality over id, title, snippet and body.
 */
package unnamed;

public final class Note {
  public final String id;

  public final String title;

  public final String snippet;

  public final String body;

  public Note(String id, String title, String snippet, String body) {
    this.id = id;
    this.title = title;
    this.snippet = snippet;
    this.body = body;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      // id, title and snippet are compared with equals, so they must be non-null; body may be
      // null.
      return other instanceof Note ? id.equals(((Note)other).id) && title.equals(((Note)other).title) && snippet.equals(((Note)other).snippet) && Equality.equal(body, ((Note)other).body) : false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    // body is added last without a final multiply, and adds 0 when null.
    return HashHelper.combine(snippet, HashHelper.combine(title, id.hashCode() * 31, 31), 31) + (body == null ? 0 : body.hashCode());
  }

  @Override
  public final String toString() {
    return "Note(id=" + id + ", title=" + title + ", snippet=" + snippet + ", body=" + body + ")";
  }
}
