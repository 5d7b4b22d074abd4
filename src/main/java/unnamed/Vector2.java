package unnamed;

/**
 * 2D Vector
 *
 */
public final class Vector2 {
  public int posX;
  public int posY;
 
  /**
   * Values are in 20.12 fixed point, so 1.0 is 4096 and PI is about 12867.
   */
  private static final int PI = FixedMath.fromString("3.14159265");
  
  private static final int DEG_PER_RAD = FixedMath.fromString("57.29577951");
  
  /**
   * Default constructor
   */
  public Vector2() {
    this.posX = 0;
    this.posY = 0;
  }
  
  /**
   * Constructor
   * @param x_
   * @param y_
   */
  public Vector2( int x_, int y_) {
    this.posX = x_;
    this.posY = y_;
  }
  
  /**
   * Sets the vector
   * @param position
   */
  public final void set(Vector2 position) {
    this.posX = position.posX;
    this.posY = position.posY;
  }

  /**
   * gets the length of the vector
   * @return length
   */
  public final int length() {
    return FixedMath.sqrt(FixedMath.add(FixedMath.mul(this.posX, this.posX), FixedMath.mul(this.posY, this.posY)));
  }

  /**
   * Gets the distance from v1 to v2
   * @param v1
   * @param v2
   * @return distance
   */
  public static int distance(Vector2 v1, Vector2 v2){
      // Squares are summed in long so large differences do not overflow the 20.12 range; the sum
      // is scaled down until it fits an int and the root is scaled back up.
      long t = (((long) (v2.posX - v1.posX) * (v2.posX - v1.posX)) >> 12) + (((long) (v2.posY - v1.posY) * (v2.posY - v1.posY)) >> 12);
      int s = 0;
      while (t > 0x3fffffff) {
          t >>= 2;
          s++;
      }
      if (t < 0) {
          return 0;
      }
      return FixedMath.sqrt((int) t) << s;
  }

  /**
   * Gets the angle betwen the vector and the p
   * @param p
   * @return angle
   */
  public final int angleDegrees(Vector2 p) {
      int dot = FixedMath.mul(this.posX, p.posX) + FixedMath.mul(this.posY, p.posY);
      int len1 = FixedMath.sqrt(FixedMath.mul(this.posX, this.posX) + FixedMath.mul(this.posY, this.posY));
      int len2 = FixedMath.sqrt(FixedMath.mul(p.posX,  p.posX) + FixedMath.mul(p.posY, p.posY));
      // With a zero-length vector the product is 0, and div returns 0, so acos(0) is returned.
      int ang = FixedMath.acos(FixedMath.div(dot, FixedMath.mul(len1, len2)));
      // The result is turned from radians into whole degrees; ang of PI gives 180.
      return FixedMath.mul(180 << 12, FixedMath.div(ang, PI)) >> 12;
  }
  
  /**
   * Gets the angle between the vector and vector t
   * @param t
   * @return angle
   */
  public final int angleTo(Vector2 t) {
    int angle;
    // Y is negated because screen Y grows downward; with equal X, div returns 0, so a target
    // straight above or below is handled separately.
    angle = -FixedMath.atan(FixedMath.div(t.posY - this.posY, t.posX - this.posX));
    angle = FixedMath.mul(angle, DEG_PER_RAD);
      // A target up and to the right already gives a 0 to 90 angle; the other quadrants are
      // shifted by 180 or 360 degrees.
      if (t.posX == this.posX && t.posY != this.posY) {
          return (t.posY < this.posY ? 90 : 270) << 12;
      }
      if (t.posY < this.posY && t.posX > this.posX) {
          return angle;
      }
      if ((t.posY < this.posY && t.posX < this.posX) || (t.posY >= this.posY && t.posX < this.posX)) {
          angle += 180 << 12;
      } else {
          angle += 360 << 12;
      }
      return angle;
  }
}
