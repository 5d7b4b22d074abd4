/*
 * A camera that owns a list of nodes sharing its projection array. update lets each child rewrite
 * the array in insertion order before the base class applies it. setProjection creates the list,
 * so it must run before add or update.
 */
package unnamed;

public final class ac extends ab {
   private ai children;

   public final void setProjection(float aspect, float fovy, float near, float far) {
      super.setProjection(aspect, fovy, near, far);
      this.children = new ai();
   }

   public final void update() {
      int count = this.children.size;

      for(int i = 0; i < count; ++i) {
         al child;
         (child = (al)this.children.get(i)).update();
      }

      super.update();
   }

   public final void add(al child) {
      this.children.add(child);
      child.projection = super.projection;
   }
}
