package unnamed;

public final class Option {

    /**
     * Volatile, so a write from one thread is seen by other threads.
     */
    public volatile String accessors;

    public volatile String defaultValue;

    public volatile boolean hiddenDefault;

    public final int id;

    public final String name;

    public final String shortName;

    public final boolean enabled;

    public final String description;

    public Option(int id, String name, String shortName, boolean enabled, String description) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.enabled = enabled;
        this.description = description;
    }

    /**
     * A clear 8 bit means enabled: mask 9 gives disabled, mask 7 gives enabled. The description is
     * left null.
     */
    public Option(int id, int defaultsMask, String name, String shortName) {
        // enabled unless the 8 flag is set in the mask
        this(id, name, shortName, (defaultsMask & 8) == 0, null);
    }

}
