/*
 * A two-argument function whose behaviour is picked by an opcode: 0 matches a token, 1 passes a
 * Boolean through, 2 returns the first argument, 3 accepts only null, and 4 casts to Node. The
 * shared constants cover those five opcodes.
 */
package unnamed;

public final class OpFunction extends PredicateBase implements Function2 {
    public static final OpFunction APPLY = new OpFunction(2, 0);
    public static final OpFunction FIRST = new OpFunction(2, 1);
    public static final OpFunction SECOND = new OpFunction(2, 2);
    public static final OpFunction NULL_OF = new OpFunction(2, 3);
    public static final OpFunction CAST = new OpFunction(2, 4);
    public final int opcode;

    public OpFunction(int i, int opcode) {
        super(i);
        this.opcode = opcode;
    }

    @Override 
    public final Object apply(Object obj, Object other) {
        switch (this.opcode) {
            case 0:
                return ((Matcher) obj).match((Token) other);
            case 1:
                ((Boolean) obj).booleanValue();
                return (Boolean) obj;
            case 2:
                return obj;
            case 3:
                if (obj == null) {
                    return null;
                }
                // Any non-null argument fails, so opcode 3 can only yield null.
                throw new ClassCastException();
            case 4:
                return (Node) obj;
            default:
                // Unknown opcodes fall back to the matcher call of opcode 0.
                return ((Matcher) obj).match((Token) other);
        }
    }
}
