package unnamed;

import java.util.Collection;

/** A collection backed by an array. */
public interface ArrayCollection extends Collection {
}
