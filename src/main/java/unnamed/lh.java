package unnamed;

import java.util.Objects;

/**
 * Two values held together (a kotlin Pair), read as c and d; Pair extends it and equal values make
 * equal pairs.
 */
public class lh {
    public final Object c;
    public final Object d;

    public lh(Object c, Object d) {
        this.c = c;
        this.d = d;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof lh && Objects.equals(c, ((lh) obj).c) && Objects.equals(d, ((lh) obj).d);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(c) * 31 + Objects.hashCode(d);
    }
}
