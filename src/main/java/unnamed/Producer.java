package unnamed;

/** An Action whose work is produce(). */
public interface Producer extends Action {
    Object produce();

    @Override
    default Object invoke() {
        return produce();
    }
}
