/*
 * The base for a named RMS record store. open creates the store if needed, then calls V when it
 * has no records, or StackMap when records exist and readExisting is true. Errors from open and
 * close are rethrown as Exception with the store name, the step and the cause in the message.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public abstract class aj {
   public String name;
   public RecordStore store;

   public aj(String name) {
      this.name = name;
   }

   public final void open(boolean readExisting) throws Exception {
      try {
         this.store = RecordStore.openRecordStore(this.name, true);
         // When records exist and readExisting is false, neither hook is called.
         if(this.store.getNumRecords() <= 0) {
            this.V();
         } else if(readExisting) {
            this.StackMap();
            return;
         }

      } catch (Exception e) {
         throw new Exception(this.name + "::" + "open" + "::" + e);
      }
   }

   public final void close() throws Exception {
      if(this.store != null) {
         try {
            this.store.closeRecordStore();
         } catch (Exception e) {
            throw new Exception(this.name + "::" + "close" + "::" + e);
         }
      }

   }

   // Called when the store already holds records.
   public abstract void StackMap() throws Exception;

   // Called when the store is empty.
   public abstract void V() throws Exception;
}
