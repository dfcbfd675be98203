/*
 * An event for an entry taken out of a list, printed as "Removed[item]".
 */
package unnamed;

public final class RemovedEvent {
  public final ListEntry item;

  @Override
  public final String toString() {
    return "Removed[" + this.item + "]";
  }

  public RemovedEvent(ListEntry item) {
    this.item = item;
  }
}
