/*
 * Two-component fixed-point vector with length, overflow-resistant distance and angle helpers;
 * angleTo returns whole degrees, and bearingTo returns degrees in 12-bit fixed point.
 */
package Worms2007;

public final class Vec2 {
	int x;

	int y;

	public Vec2() {
		x = 0;
		y = 0;
	}

	public Vec2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void set(Vec2 v) {
		x = v.x;
		y = v.y;
	}

	public final int length() {
		return FixedMath.sqrt(FixedMath.add(FixedMath.multiply(x, x), FixedMath.multiply(y, y)));
	}

	public static int distance(Vec2 v0, Vec2 v1) {
		// Squares are summed in 64 bits. While the sum exceeds 0x3fffffff it is quartered and the
		// root is later doubled per step, since sqrt(s / 4^k) * 2^k equals sqrt(s).
		long s = (((long) (v1.x - v0.x) * (v1.x - v0.x)) >> 12) + (((long) (v1.y - v0.y) * (v1.y - v0.y)) >> 12);
		int k = 0;
		for (; s > 0x3fffffff; s >>= 2)
			k++;
		return FixedMath.sqrt((int) s) << k;
	}

	/**
	 * Parses to 12867: fraction digits "1415" give (1416 << 12) / 10000 = 579, added to 3 << 12.
	 */
	private static final int PI_FIXED = FixedMath.parse("3.14159265");

	private static final int DEG_PER_RAD_FIXED = FixedMath.parse("57.29577951");

	public final int angleTo(Vec2 other) {
		int u = FixedMath.multiply(x, other.x) + FixedMath.multiply(y, other.y);
		int v = FixedMath.multiply(FixedMath.sqrt(FixedMath.multiply(x, x) + FixedMath.multiply(y, y)), FixedMath.sqrt(FixedMath.multiply(other.x, other.x) + FixedMath.multiply(other.y, other.y)));
		int cosV = FixedMath.divide(u, v);
		// 737280 is 180 degrees in fixed point
		int radV = FixedMath.multiply(737280, FixedMath.divide(FixedMath.acos(cosV), PI_FIXED));
		return radV >> 12;
	}

	public final int bearingTo(Vec2 other) {
		if (other.x == x && other.y != y)
			return other.y < y ? 368640 : 1105920;
		int rad = -FixedMath.atan(FixedMath.divide(other.y - y, other.x - x));
		int ret = FixedMath.multiply(rad, DEG_PER_RAD_FIXED);
		if (other.y < y && other.x > x) {
			return ret;
		} else if ((other.y < y && other.x < x) || (other.y >= y && other.x < x)) {
			return ret + 737280;
		} else {
			return ret + 1474560;
		}
	}
}
