/*
 * A growable object list that appends at size and grows by growSize slots (32 by default) when
 * full, so 33 adds leave a capacity of 64. get expects 0 <= index < size.
 */
package unnamed;

public final class ai {
   private Object[] items;
   private int growSize;
   public int size;

   public ai() {
      this(32, 32);
   }

   private ai(int capacity, int growSize) {
      this.items = new Object[capacity];
      this.growSize = growSize;
   }

   public final Object get(int index) {
      return this.items[index];
   }

   public final void add(Object item) {
      if(this.size >= this.items.length) {
         this.grow();
      }

      this.items[this.size] = item;
      ++this.size;
   }

   private void grow() {
      int oldLength;
      int newLength;
      // A growSize of 0 would leave the length unchanged, so the array grows by one instead.
      if((newLength = (oldLength = this.items.length) + this.growSize) == oldLength) {
         newLength = oldLength + 1;
      }

      Object[] grown = new Object[newLength];
      System.arraycopy(this.items, 0, grown, 0, this.size);
      this.items = grown;
   }
}
