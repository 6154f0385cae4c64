/*
 * Immutable pair of float bounds with value equality, and no check that min ≤ max. Float.compare
 * makes NaN equal NaN but keeps 0.0f and -0.0f distinct, consistent with hashCode.
 */
package cron;

public final class Range {
    private final float min;
    private final float max;

    public Range(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public final float getMax() {
        return max;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Range)) {
            return false;
        }
        Range other = (Range) o;
        if (Float.compare(min, other.min) != 0) {
            return false;
        }
        return Float.compare(max, other.max) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(min) * 31 + Float.hashCode(max);
    }

    @Override
    public String toString() {
        return "Range(min=" + min + ", max=" + max + ")";
    }
}
