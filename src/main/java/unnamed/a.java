/*
 * Keeps three points and a unit y vector for a camera node. init puts the first point 120 units
 * out on z and the other two at the origin. setAngles moves all three together in x and y. update
 * passes them, with the inherited projection array, to ad.Code.
 */
package unnamed;

public final class a extends al {
   private p sceneTop;
   public p sceneMid;
   private p sceneBottom;
   private p sceneAxis;
   private float cameraDistance = 120.0F;

   public a(int unused) {
   }

   public final void init(ab camera) {
      this.sceneTop = new p();
      this.sceneMid = new p();
      this.sceneBottom = new p();
      this.sceneAxis = new p(0.0F, 1.0F, 0.0F);
      this.sceneAxis.Code(0.0F, 1.0F, 0.0F);
      this.sceneMid.x = 0.0F;
      this.sceneMid.y = 0.0F;
      this.sceneMid.z = 0.0F;
      this.sceneBottom.x = 0.0F;
      this.sceneBottom.y = 0.0F;
      this.sceneBottom.z = 0.0F;
      this.sceneTop.x = 0.0F;
      this.sceneTop.y = 0.0F;
      this.sceneTop.z = this.cameraDistance;
   }

   public final void update() {
      ad.Code(super.projection, this.sceneTop, this.sceneMid, this.sceneAxis);
   }

   /**
    * Clamps x to -295..295 and y to -144..88, then negates y, so setAngles(300, 50) stores x = 295
    * and y = -50 in every point. sceneTop keeps its z of 120 and the other two stay at z 0.
    */
   public final void setAngles(int x, int y) {
      if(x < -295) {
         x = -295;
      }

      if(x > 295) {
         x = 295;
      }

      if(y < -144) {
         y = -144;
      }

      if(y > 88) {
         y = 88;
      }

      this.sceneTop.x = (float)x;
      this.sceneTop.y = (float)(-y);
      this.sceneTop.z = this.sceneTop.z;
      this.sceneMid.x = (float)x;
      this.sceneMid.y = (float)(-y);
      this.sceneMid.z = 0.0F;
      this.sceneBottom.x = (float)x;
      this.sceneBottom.y = (float)(-y);
      this.sceneBottom.z = 0.0F;
   }
}
