/*
 * Mutable float 3D vector; static subtract and cross write into a caller-given result instead of
 * allocating.
 */
package unnamed;

public final class Vector3
{
	private static final Vector3 UNIT_Y = new Vector3(0.0f, 1.0f, 0.0f);
	private static final Vector3 ZERO = new Vector3(0.0f, 0.0f, 0.0f);
	public float x;
	public float y;
	public float z;

	public Vector3() {}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static final void subtract(Vector3 r, Vector3 lhs, Vector3 rhs) {
		r.x = lhs.x - rhs.x;
		r.y = lhs.y - rhs.y;
		r.z = lhs.z - rhs.z;
	}

	/**
	 * r must differ from lhs and rhs, since r.x is written before r.y reads lhs.x.
	 */
	public static void cross(Vector3 r, Vector3 lhs, Vector3 rhs) {
		r.x = (lhs.y * rhs.z - lhs.z * rhs.y);
		r.y = (lhs.z * rhs.x - lhs.x * rhs.z);
		r.z = (lhs.x * rhs.y - lhs.y * rhs.x);
	}

	/**
	 * A zero vector gives NaN components, because 1 divided by 0 is infinity and 0 times infinity
	 * is NaN.
	 */
	public final void normalize() {
		float size = 1.0f / (float) Math.sqrt(x * x + y * y + z * z);
		x *= size;
		y *= size;
		z *= size;
	}
}
