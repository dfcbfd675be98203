/*
 * Reads one line ahead of the caller. hasNext() fills nextValue from the reader, and next() hands
 * it out and clears it, so calling hasNext() again reads nothing extra. Once readLine returns
 * null, done is set and the reader is never touched again.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates the lines of the BufferedReader that a kind 2 SwitchIterable holds, reading as it goes. */
public final class WrappedIterator implements Iterator {
    public final SwitchIterable sequence;
    public String nextValue;
    public boolean done;

    public WrappedIterator(SwitchIterable sequence) {
        this.sequence = sequence;
    }

    @Override
    public final boolean hasNext() {
        // If a line is already buffered, or the reader has already ended, there is nothing to
        // read.
        if (nextValue == null && !done) {
            try {
                nextValue = ((BufferedReader) sequence.source).readLine();
            } catch (IOException e) {
                // Iterator methods cannot declare IOException, so it is wrapped in an unchecked
                // exception.
                throw new UncheckedIOException(e);
            }
            done = nextValue == null;
        }
        return nextValue != null;
    }

    @Override
    public final Object next() {
        // Calling next() after the end throws instead of returning null.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String line = nextValue;
        nextValue = null;
        return line;
    }
}
