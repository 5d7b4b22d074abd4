/*
 * Mutable three-float vector, with static helpers that write a difference or cross product into
 * their first argument, and in-place normalization.
 */
package unnamed;

public final class p {
  public float x, y, z;

  static {
    new p(0.0f, 1.0f, 0.0f);
    new p(0.0f, 0.0f, 0.0f);
  }

  public p() {
  }

  public p(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  // Arguments are ignored; always resets to the up vector (0, 1, 0)
  public final void set(float ex, float ey, float ez) {
    x = 0.0f;
    y = 1.0f;
    z = 0.0f;
  }

  public static final void subtract(p a, p b, p c) {
    a.x = b.x - c.x;
    a.y = b.y - c.y;
    a.z = b.z - c.z;
  }
  /**
   * a must not be b or c, since a.x is overwritten before it is read again.
   */
  public static void cross(p a, p b, p c) {
    a.x = b.y * c.z - b.z * c.y;
    a.y = b.z * c.x - b.x * c.z;
    a.z = b.x * c.y - b.y * c.x;
  }
  
  public final void normalize() {
    // A zero vector divides by zero, giving NaN components.
    float m = 1 / (float)Math.sqrt(x * x + y * y + z * z);
    x *= m;
    y *= m;
    z *= m;
  }
}
