/*
 * Forwards each accepted ActivityState according to kind. Kind 0 passes it to a
 * DisplayFeatureTarget's setWindowInfoListenerDisplayFeatures, and any other kind passes it to a
 * CompletionJob's prepareResult; a target of the wrong type throws ClassCastException.
 */
package unnamed;

public final class DisplayFeatureConsumer implements Consumer2 {
    public final Object target;
    public final int kind;

    public DisplayFeatureConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((DisplayFeatureTarget) obj).setWindowInfoListenerDisplayFeatures((ActivityState) t);
                return;
            default:
                ((CompletionJob) obj).prepareResult((ActivityState) t);
                return;
        }
    }
}
