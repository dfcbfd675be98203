package unnamed;

/** A state a job can be in. */
public interface State {
}
