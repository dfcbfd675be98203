/*
 * Wraps a WaitingCell payload and prints it inside a WaiterEB label.
 */
package unnamed;

public final class WaiterEvent {
    public final WaitingCell payload;

    public WaiterEvent(WaitingCell payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + payload + ")";
    }
}
