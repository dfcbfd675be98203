/*
 * Holds an option's fixed code, name, short name, enabled flag and description, plus three
 * volatile cache fields. Those fields start as null or false and can be written and read across
 * threads without locking.
 */
package unnamed;

public final class Option {

    public volatile String cachedValue;

    public volatile String cachedLabel;

    public volatile boolean cachedFlag;

    public final int code;

    public final String name;

    public final String value;

    public final boolean enabled;

    public final String description;

    public Option(int id, String name, String shortName, boolean enabled, String description) {
        this.code = id;
        this.name = name;
        this.value = shortName;
        this.enabled = enabled;
        this.description = description;
    }

    public Option(int id, int defaultsMask, String name, String shortName) {
        // enabled unless the 8 flag is set in the mask
        this(id, name, shortName, (defaultsMask & 8) == 0, null);
    }

}
