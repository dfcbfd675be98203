package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The UTF-8 charset, as Kotlin's Charsets names it. TextCharsets and TextEncoding extend it. */
public abstract class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
