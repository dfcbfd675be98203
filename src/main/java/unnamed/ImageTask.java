/*
 * Adds no members to BaseTask; it only gives these tasks their own type.
 */
package unnamed;

public interface ImageTask extends BaseTask {}
