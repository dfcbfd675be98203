/*
 * Maps a sidecar display feature to true when its bounding rectangle touches the left or top edge;
 * INSTANCE is the shared mapper.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class EdgeFeaturePredicate extends PredicateBase implements Mapper {
  public static final EdgeFeaturePredicate INSTANCE = new EdgeFeaturePredicate(1);

  public final Boolean isAtEdge(SidecarDisplayFeature feature) {
    // A null feature throws here.
    feature.getClass();
    return Boolean.valueOf(feature.getRect().left == 0 || feature.getRect().top == 0);
  }

  @Override
  public Object map(Object obj) {
    return isAtEdge((SidecarDisplayFeature) obj);
  }

  public EdgeFeaturePredicate(int i) {
    super(i);
  }
}
