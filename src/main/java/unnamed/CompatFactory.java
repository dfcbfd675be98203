package unnamed;

/** The platform calls for one range of SDK levels. */
public interface CompatFactory {
}
