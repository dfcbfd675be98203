package unnamed;

import java.math.BigInteger;

/**
 * Computes a lazily held value of a Version: its major, minor and patch packed 32 bits apart into
 * one number that orders versions. kind is the id of its merged class (1).
 */
public final class LazyInitializer implements Action {
    public final int kind;
    public final Version version;

    public LazyInitializer(int kind, Version version) {
        this.kind = kind;
        this.version = version;
    }

    @Override
    public final Object invoke() {
        return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor))
                .shiftLeft(32).or(BigInteger.valueOf(version.patch));
    }
}
