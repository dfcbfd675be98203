package unnamed;

/** Shift key state: off, on for one character, or locked (caps lock). */
public enum ShiftState {
    OFF,
    ON,
    LOCKED
}
