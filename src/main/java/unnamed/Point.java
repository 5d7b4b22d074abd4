/*
 * Two-dimensional point whose coordinates are treated as FixedMath values with 12 fraction bits;
 * length, distance and the angle methods all square and divide through FixedMath.
 */
package unnamed;

public final class Point {
    int x;
    int y;

    public Point() {
        this.x = 0;
        this.y = 0;
    }

    public Point(int newX, int newY) {
        this.x = newX;
        this.y = newY;
    }

    public final void set(Point a) {
        this.x = a.x;
        this.y = a.y;
    }

    public final int length() {
        return FixedMath.sqrt(FixedMath.add(FixedMath.mul(this.x, this.x), FixedMath.mul(this.y, this.y)));
    }

    public static int distance(Point a, Point b) {
        int dd;
        // A negative sum, possible when int addition wraps, returns 0 instead of reaching sqrt.
        if ((dd = FixedMath.mul(b.x - a.x, b.x - a.x) + FixedMath.mul(b.y - a.y, b.y - a.y)) < 0) {
            return 0;
        }

        return FixedMath.sqrt(dd);
    }

    public final int angleTo(Point dest) {
        // Dot product over the product of lengths, then acos; a zero-length vector makes div
        // return 0. Perpendicular (4096,0) and (0,4096) come out as 90 after the final shift.
        int angle = FixedMath.acosFixed(FixedMath.div(FixedMath.mul(this.x, dest.x) + FixedMath.mul(this.y, dest.y), FixedMath.mul(FixedMath.sqrt(FixedMath.mul(this.x, this.x) + FixedMath.mul(this.y, this.y)), FixedMath.sqrt(FixedMath.mul(dest.x, dest.x) + FixedMath.mul(dest.y, dest.y)))));
        angle = FixedMath.div(angle, PI);
        angle = FixedMath.mul(180 * 4096, angle);
        angle >>= 12;
        return angle;
    }

    public final int bearingTo(Point dest) {
        int slope = -FixedMath.atanFixed(FixedMath.div(dest.y - this.y, dest.x - this.x));
        slope = FixedMath.mul(slope, DEG_PER_RAD);
        // The result stays in degrees with 12 fraction bits, and a dx of 0 makes div return 0 so
        // slope is 0.
        if (dest.y < this.y && dest.x > this.x) {
            return slope;
        } else if (dest.y < this.y && dest.x < this.x) {
            return slope + 180 * 4096;
        } else {
            return dest.y <= this.y || dest.x >= this.x ? slope + 360 * 4096 : slope + 180 * 4096;
        }
    }

    private static final int PI = FixedMath.parseFixed("3.14159265");
    private static final int DEG_PER_RAD = FixedMath.parseFixed("57.29577951");
}
