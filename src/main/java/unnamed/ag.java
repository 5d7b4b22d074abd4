/*
 * A thin holder for an M3G Group, either made new or adopted, that forwards moves to it.
 * setTranslation replaces the position, while rotate and scale build on the current orientation
 * and scale.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

public final class ag {
   public Group group;

   static {
      new Transform();
   }

   public ag() {
      this.group = new Group();
   }

   public ag(Group group) {
      this.group = group;
   }

   public final void setTranslation(float x, float y, float z) {
      this.group.setTranslation(x, y, z);
   }

   public final void rotate(float angle, float axisX, float axisY, float axisZ) {
      this.group.postRotate(angle, axisX, axisY, axisZ);
   }

   public final void scale(float scaleX, float scaleY, float scaleZ) {
      this.group.scale(scaleX, scaleY, scaleZ);
   }
}
