package unnamed;

/** Base of function objects that know their arity (kotlin Lambda). */
public abstract class PredicateBase implements FunctionWithArity {
    public final int arity;

    public PredicateBase(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }
}
