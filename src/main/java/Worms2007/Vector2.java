package Worms2007;

/**
 * 2D vector with fixed-point coordinates (12 fractional bits).
 */
public final class Vector2
{
    /**
     * Fixed-point constants are parsed once per class load.
     */
    private static final int PI_FIXED = FixedMath.parse("3.14159265");
    private static final int DEGREES_PER_RADIAN_FIXED = FixedMath.parse("57.29577951");
    int x;
    int y;

    /**
     * Create a zero Vector2.
     */
    public Vector2()
    {
        this.x = FixedMath.fromInt(0);
        this.y = FixedMath.fromInt(0);
    }

    /**
     * Create a Vector2 with the given fixed-point coordinates.
     */
    public Vector2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Copy values from another Vector2.
     */
    public final void set(Vector2 other)
    {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Magnitude of this vector (fixed-point sqrt).
     */
    public final int length()
    {
        return FixedMath.sqrt(FixedMath.add(FixedMath.mul(x, x),
                                            FixedMath.mul(y, y)));
    }

    /**
     * Euclidean distance between two Vector2s.
     */
    public static int distance(Vector2 a, Vector2 b)
    {
        // Each square is taken in long and then narrowed to int. Past about 724 units apart the
        // sum no longer fits.
        int dx = FixedMath.subtract(b.x, a.x);
        int dy = FixedMath.subtract(b.y, a.y);
        int distSq = FixedMath.add(FixedMath.mul(dx, dx), FixedMath.mul(dy, dy));
        // When the squared sum wraps negative, the result is 0.
        if (distSq < 0) return 0;
        return FixedMath.sqrt(distSq);
    }

    /**
     * Calculates the angle in whole degrees between this vector and another.
     */
    public final int angleTo(Vector2 v1)
    {
        int temp = FixedMath.add(
                FixedMath.mul(x, v1.x),
                FixedMath.mul(y, v1.y));
        int degree = 0;
        // A zero-length vector makes the divisor 0, which div turns into a cosTemp of 0.
        int cosTemp = FixedMath.div(
                temp, 
                FixedMath.mul(
                FixedMath.sqrt(
                    FixedMath.add(
                        FixedMath.mul(x, x), 
                                FixedMath.mul(y, y))), 
                FixedMath.sqrt(
                    FixedMath.add(
                        FixedMath.mul(v1.x, v1.x), 
                                FixedMath.mul(v1.y, v1.y))))
                );
        int radian = FixedMath.div(
            FixedMath.acos(cosTemp), 
            PI_FIXED);
        degree = FixedMath.mul(FixedMath.fromInt(180), radian);
        return FixedMath.toInt(degree);
    }

    /**
     * Calculates the direction (in fixed-point degrees) from this position to 'b'.
     */
    public final int directionTo(Vector2 b)
    {
        int degree = 0;
        // The result is negated, so a target above and to the right gives 0 to 90. When b.x equals
        // x, div returns 0.
        int tan = -FixedMath.atan(FixedMath.div(
                FixedMath.subtract(b.y, y), 
                FixedMath.subtract(b.x, x)));

        degree = FixedMath.mul(tan, DEGREES_PER_RADIAN_FIXED);
        // Example: b to the right and down by equal amounts gives -45, and adding 360 returns 315.
        if (b.y < y && b.x > x)
        {
            // Already in range
        }
        else if ((b.y < y && b.x < x) || (b.y > y && b.x < x))
        {
            // 180 << 12 is 180.0 in this fixed-point format.
            degree = FixedMath.add(degree, 180 << 12);
        }
        else
        {
            degree = FixedMath.add(degree, 360 << 12);
        }

        // Return degrees
        return degree;
    }
}
