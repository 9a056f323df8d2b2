/*
 * Clamps value into min..max; 15 in 0..10 gives 10, and if min exceeds max, min wins.
 */
package unnamed;

public final class RangeOps {
    public static int coerceIn(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
