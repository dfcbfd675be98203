/*
 * Applies one of several small string and JSON conversions, chosen by the kind fixed at
 * construction, so one class can serve as many different Mapper functions. Each case casts its
 * input to the type it expects, so a wrong input type throws ClassCastException, and the getClass
 * calls make a null input throw NullPointerException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Transformer implements Mapper {
    public final int kind;

    public Transformer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object map(Object obj) {
        switch (this.kind) {
            // Kinds 0 and 1 behave the same: they return the text field, or an empty string when
            // it is absent; for example, {"text":"hi"} gives hi.
            case 0:
                JSONObject jSONObject = (JSONObject) obj;
                jSONObject.getClass();
                String strOptString = jSONObject.optString("text");
                strOptString.getClass();
                return strOptString;
            case 1:
                JSONObject json = (JSONObject) obj;
                json.getClass();
                String text = json.optString("text");
                text.getClass();
                return text;
            case 2:
                String str = (String) obj;
                str.getClass();
                // Locale.ROOT keeps the lowercasing free of language-specific rules; "  Hello "
                // becomes hello.
                String string = StringUtils.trim(str).toString();
                Locale locale = Locale.ROOT;
                locale.getClass();
                String lowerCase = string.toLowerCase(locale);
                lowerCase.getClass();
                return lowerCase;
            case 3:
                String line = (String) obj;
                line.getClass();
                // True for a non-empty line that does not start with #: abc gives true, while an
                // empty line or # note gives false.
                return Boolean.valueOf(line.length() > 0 && !line.startsWith("#"));
            case 4:
                Map.Entry entry = (Map.Entry) obj;
                entry.getClass();
                Object key = entry.getKey();
                String strEncode;
                try {
                    // Example: key q and value a b give q=a+b, since URLEncoder writes spaces as
                    // +.
                    strEncode = URLEncoder.encode((String) entry.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch exists
                    // only to satisfy the checked exception.
                    throw Transformer.<RuntimeException>sneakyThrow(e);
                }
                return key + "=" + strEncode;
            case 5:
                String frame = (String) obj;
                frame.getClass();
                // Example: data: {"x":1} gives {"x":1}.
                return StringUtils.trim(StringUtils.removePrefix(frame, "data:")).toString();
            case 6:
                String value = (String) obj;
                value.getClass();
                // Example: --- notes.txt gives notes.txt.
                return StringUtils.removePrefix(value, "--- ");
            default:
                // Any kind outside 0 to 6 expects a Sample and returns its text.
                Sample sample = (Sample) obj;
                sample.getClass();
                return sample.text;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast performs no check and the original exception propagates
        // unchanged. The RuntimeException return type only lets callers write throw before the
        // call, so the compiler sees the branch end.
        throw (T) thrown;
    }
}
