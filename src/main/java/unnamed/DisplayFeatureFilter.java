/*
 * Maps a SidecarDisplayFeature to true when its type is anything but 1 or its rect has zero width
 * or height. For example, a type-1 feature that is 0 pixels tall maps to true, and a type-1
 * feature that is 10 by 400 maps to false.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class DisplayFeatureFilter extends PredicateBase implements Mapper {
    public static final DisplayFeatureFilter INSTANCE = new DisplayFeatureFilter(1);

    public final Boolean isDegenerate(SidecarDisplayFeature feature) {
        return feature.getType() != 1 ||
                feature.getRect().width() == 0 ||
                feature.getRect().height() == 0;
    }

    @Override
    public final Object map(Object value) {
        return this.isDegenerate((SidecarDisplayFeature)value);
    }


    public DisplayFeatureFilter(int arity) {
        super(arity);
    }
}
