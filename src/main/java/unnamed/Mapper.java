/*
 * Declares a single method that maps one object to another.
 */
package unnamed;

public interface Mapper extends Base {
    Object map(Object obj);
}
