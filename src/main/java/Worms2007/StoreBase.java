/*
 * Opens a named MIDP RecordStore, creating it if absent, and hands control to a subclass: open
 * calls onEmptyStore when the store has no records and onLoad only when it has records and
 * isUserService is true. checkEmpty opens the store again and records the result in isEmpty
 * instead of calling either hook, and close closes the store if one was opened. Each failure is
 * rethrown as a plain Exception whose message is the store name followed by the original
 * exception's text.
 */
package Worms2007;

import javax.microedition.rms.RecordStore;

public abstract class StoreBase
{

    public String storeName;
    /**
     * Set by open or checkEmpty; stays null until then, which close tolerates.
     */
    public RecordStore store;
    public boolean isEmpty;

    StoreBase(String recordStoreName)
    {
        storeName = recordStoreName;
    }

    public final void open(boolean isUserService) throws Exception
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() <= 0)
            {
                this.onEmptyStore();
            }
            else if (isUserService)
            {
                this.onLoad();
            }
            else
            {
                return;
            }
        }
        catch (Exception localException)
        {
            throw new Exception(storeName + "" + localException);
        }
    }

    public final void checkEmpty() throws Exception
    {
        try
        {
            if ((store = RecordStore.openRecordStore(storeName, true))
                    .getNumRecords() <= 0)
            {
                isEmpty = true;
            }
            else
            {
                isEmpty = false;
                return;
            }
        }
        catch (Exception localException)
        {
            throw new Exception(storeName + "" + localException);
        }
    }

    abstract void onLoad() throws Exception;

    abstract void onEmptyStore() throws Exception;

    public final void close() throws Exception
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
                return;
            }
            catch (Exception localException)
            {
                throw new Exception(storeName + "" + localException);
            }
        }
    }
}
