/*
 * A static set seeded with a single inline autofill UI version string.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedAutofillVersions {
    public static final HashSet<String> versions = new HashSet<>(Arrays.asList("androidx.autofill.inline.ui.version:v1"));
}
