package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Base class for programmers-friendly wrapping of a Mobile Information Device
 * Profile record store. Classes which extened RecordStoreBase should read and
 * write records based on their composition and knowledge they have of the
 * underlying stored data structure.
 */
public abstract class RecordStoreBase {
    /**
     * The name of the low-level object wrapped by this class, the record store.
     */
    public String storeName;
    /**
     * The record store object that low-level calls are delegated to by this
     * class.
     */
    public RecordStore recordStore;

    /**
     * Constructs a programmer-friendly wrapper class, instance of
     * RecordStoreBase. This wrapper stores composites of data as a MIDP
     * records.
     * @param inName the name of the record store
     */
    public RecordStoreBase(String inName) {
        storeName = inName;
    }

    /**
     * Opens a record store in a pre-defined way. If the record store doesn't
     * yet exist, then this call will create it with the pre-defined default
     * settings.
     * @throws Exception
     */
    public final void open(boolean readData) throws Exception {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            // if the size equals zero, no records are stored - write defaults
            if (recordStore.getNumRecords() <= 0) {
                initEmpty();
            } else {
                if (readData) {
                    load();
                }
            }
        } catch (Exception ex) {
            // The cause is flattened into the message with the store name, so the original
            // exception type and stack trace are lost.
            throw new Exception(storeName + "::open::" + ex);
        }
    }

    /**
     * Closes the record store in the most ordinary way. This method should be
     * called before the application is exited.
     * @throws Exception
     */
    public final void close() throws Exception {
        // Closing before open has nothing to do; this does not set recordStore back to null.
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                throw new Exception(storeName + "::close::" + ex);
            }
        }
    }

    /**
     * Subclasses must implement this method and use low-level calls to read data.
     * @throws Exception
     */
    public abstract void load() throws Exception;

    /**
     * If no data is present in the record store, this method will be called from
     * open(). It allows for subclasses to build initial default data.
     * @throws Exception
     */
    public abstract void initEmpty() throws Exception;
}
