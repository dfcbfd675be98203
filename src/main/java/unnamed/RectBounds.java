package unnamed;

/**
 * Grows minMax (min x, max x, min y, max y) to take in points moved by a 4x4 column-major
 * transform. A transform that is not affine divides by the point's w.
 */
public final class RectBounds {
    public final boolean affine;
    public final double[] transform;
    public final double[] minMax;

    public RectBounds(boolean affine, double[] transform, double[] minMax) {
        this.affine = affine;
        this.transform = transform;
        this.minMax = minMax;
    }

    public final void include(double x, double y) {
        double[] m = this.transform;
        double w = this.affine ? 1.0 : m[3] * x + m[7] * y + m[15];
        double tx = (m[0] * x + m[4] * y + m[12]) / w;
        double ty = (m[1] * x + m[5] * y + m[13]) / w;
        minMax[0] = Math.min(minMax[0], tx);
        minMax[1] = Math.max(minMax[1], tx);
        minMax[2] = Math.min(minMax[2], ty);
        minMax[3] = Math.max(minMax[3], ty);
    }
}
