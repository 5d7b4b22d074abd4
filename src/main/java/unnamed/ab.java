/*
 * An M3G camera that stores its perspective parameters and exposes a 16-float projection array for
 * other code to fill. update applies that array as the node transform and publishes a copy in the
 * static matrix.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

public class ab extends Camera {
   public float[] projection = new float[16];
   private Transform transform = new Transform();
   public static float[] matrix = new float[16];
   private float near;
   private float far;
   private float fovy;
   private float aspect;

   public void setProjection(float aspect, float fovy, float near, float far) {
      this.near = near;
      this.far = far;
      this.fovy = fovy;
      this.aspect = aspect;
      super.setPerspective(this.fovy, this.aspect, this.near, this.far);
   }

   public void update() {
      // Copy without the translation column.
      System.arraycopy(this.projection, 0, matrix, 0, 16);
      matrix[3] = 0.0F;
      matrix[7] = 0.0F;
      matrix[11] = 0.0F;
      // Transform.set reads the values in row-major order; the node gets the full array, not the
      // stripped copy.
      this.transform.set(this.projection);
      super.setTransform(this.transform);
   }
}
