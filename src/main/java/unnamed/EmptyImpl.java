/*
 * Concrete BaseImpl subclass with no members of its own, so all its behaviour is inherited.
 */
package unnamed;

public final class EmptyImpl extends BaseImpl {}
