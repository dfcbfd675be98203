/*
 * Declares one callback, onTrimMemory, which receives the level as an int.
 */
package unnamed;

public interface MemoryTrimListener {
    void onTrimMemory(int level);
}
