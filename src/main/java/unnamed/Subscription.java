/*
 * Links a listener to its registry: remove takes the listener out of the owner's listeners
 * collection, while dispose does nothing.
 */
package unnamed;

public final class Subscription implements Disposable {
    public final Listener listener;
    public final ListenerRegistry owner;

    public Subscription(ListenerRegistry owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void remove() {
        owner.listeners.remove(listener);
    }

    @Override
    public final void dispose() {}
}
