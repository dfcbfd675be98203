package unnamed;

import java.nio.charset.Charset;

/** Charsets plus CHARSET, the charset of profile files (UTF-8, Kotlin's default). */
public abstract class TextEncoding extends Charsets {
    public static final Charset CHARSET = UTF_8;
}
