/*
 * Abstract type that adds no members of its own to KeyboardUtils.
 */
package unnamed;

public abstract class ActionBase extends KeyboardUtils {}
