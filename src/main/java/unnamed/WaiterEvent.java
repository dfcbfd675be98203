package unnamed;

public final class WaiterEvent {
    public final WaiterPayload payload;

    public WaiterEvent(WaiterPayload payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        // Prints as WaiterEB(payload), not under the class name.
        return "WaiterEB(" + payload + ")";
    }
}
