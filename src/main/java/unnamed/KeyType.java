/*
 * Enumerates the seven kinds a keyboard key can take.
 */
package unnamed;

public enum KeyType {
    CHAR, SHIFT, DELETE, SPACE, ENTER, MODE, MIC;
}
