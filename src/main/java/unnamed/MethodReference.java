/*
 * Passes a method reference's arity, owner class, name, JVM signature and flags unchanged to
 * FunctionReference.
 */
package unnamed;

/** A FunctionReference to a method. */
public abstract class MethodReference extends FunctionReference {
    public MethodReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
