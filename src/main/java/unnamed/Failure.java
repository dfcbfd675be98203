/*
 * Wraps a non-null Throwable as a serializable failure value whose equality, hash code and text
 * all come from that cause.
 */
package unnamed;

import java.io.Serializable;

public class Failure implements Serializable {
    public final Throwable cause;

    public Failure(Throwable th) {
        // getClass() throws on null, so hashCode never meets a null cause.
        th.getClass();
        this.cause = th;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Failure)) {
            if (Equality.equal(this.cause, ((Failure) obj).cause))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.cause.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.cause + ")";
    }
}
