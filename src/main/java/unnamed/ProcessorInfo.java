/*
 * Caches the processor count that the runtime reports when the class loads.
 */
package unnamed;

public abstract class ProcessorInfo {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
