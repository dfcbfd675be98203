/*
 * A lazy value that runs its initializer at most once, even when several threads ask for it at the
 * same time. Checks run without locking, then under the lock.
 */
package unnamed;

import java.io.Serializable;

/// Computes its value once, on first use, under a lock.
public class SafeLazy implements Serializable {
  public Action initializer;

  public volatile Object cachedValue;

  public final Object lock;

  public final Object getValue() {
    // The volatile read lets callers skip the lock once a value is set.
    Object current = this.cachedValue;
    Object uninitialized = Sentinels.UNINITIALIZED;
    if (current != uninitialized) {
      return current;
    }

    Object value;
    synchronized (lock) {
      // Checked again under the lock, since another thread may have set the value between the
      // first check and here.
      value = this.cachedValue;
      if (value == uninitialized) {
        Action action = this.initializer;
        action.getClass();
        // If invoke throws, the value stays unset and the initializer is kept, so the next call
        // tries again.
        value = action.invoke();
        this.cachedValue = value;
        // Dropped after success so whatever it references can be collected.
        this.initializer = null;
      }
    }

    return value;
  }

  public final Object get() {
    return getValue();
  }

  @Override
  public final String toString() {
    String text;
    // Prints without starting the initializer when it has not run yet.
    if (this.cachedValue != Sentinels.UNINITIALIZED) {
      text = String.valueOf(this.getValue());
    } else {
      text = "Lazy value not initialized yet.";
    }

    return text;
  }

  public SafeLazy(Action initializer) {
    this.initializer = initializer;
    this.cachedValue = Sentinels.UNINITIALIZED;
    // The instance itself serves as the lock.
    this.lock = this;
  }
}
