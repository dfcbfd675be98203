/*
 * An immutable triple of a phase name, an optional progress value and an optional error text, with
 * equality and hashing based on all three fields.
 */
package unnamed;

public final class PhaseState {
    public final String phase;
    public final Double progress;
    public final String error;

    /**
     * Bit 2 of defaults forces progress to null and bit 4 forces error to null, whatever was
     * passed; defaults = 6 nulls both.
     */
    public PhaseState(String phase, Double progress, String errorText, int defaults) {
        Double keptProgress = (defaults & 2) != 0 ? null : progress;
        String keptError = (defaults & 4) != 0 ? null : errorText;
        this.phase = phase;
        this.progress = keptProgress;
        this.error = keptError;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PhaseState) {
            PhaseState phaseState = (PhaseState) other;
            // phase is dereferenced directly, so a null phase throws NullPointerException.
            // Progress and error are compared through Intrinsics.areEqual.
            if (this.phase.equals(phaseState.phase) && Intrinsics.areEqual(this.progress, phaseState.progress) && Intrinsics.areEqual(this.error, phaseState.error)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // The three fields are combined with multiplier 31, with null counting as 0. With progress
        // and error both null, the hash is phase.hashCode() * 961.
        int hashCode = this.phase.hashCode() * 31;
        Double d = this.progress;
        int result = (hashCode + (d == null ? 0 : d.hashCode())) * 31;
        String str = this.error;
        return result + (str != null ? str.hashCode() : 0);
    }

    public final String toString() {
        return "State(phase=" + this.phase + ", progress=" + this.progress + ", error=" + this.error + ")";
    }
}
