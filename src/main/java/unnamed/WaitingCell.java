package unnamed;

/** A sender or receiver parked in a channel cell. */
public interface WaitingCell {
}
