/*
 * Holds one shared AtomicBoolean, _unsafe, which starts out false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Flags {

  public static final AtomicBoolean _unsafe = new AtomicBoolean(false);
}
