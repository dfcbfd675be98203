/*
 * Sorts (count, score) pairs by count / weight * 0.5 + score, highest first, because it compares
 * right against left. For example, with weight 2, (4, 1.0) has key 2.0 and sorts ahead of (0,
 * 1.5), which has key 1.5.
 */
package unnamed;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
    public final double weight;

    public ScoreComparator(double weight) {
        this.weight = weight;
    }

    @Override
    public final int compare(Object left, Object right) {
        Pair rightPair = (Pair) right;
        double rightScore = ((Number) rightPair.second).doubleValue();
        double rightCount = ((Number) rightPair.first).doubleValue();
        double weight = this.weight;
        Comparable rightKey = rightCount / weight * 0.5 + rightScore;
        Pair leftPair = (Pair) left;
        double leftScore = ((Number) leftPair.second).doubleValue();
        return rightKey.compareTo(((Number) leftPair.first).doubleValue() / weight * 0.5 + leftScore);
    }
}
