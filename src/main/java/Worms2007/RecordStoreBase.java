/*
 * Wraps one named MIDP record store for subclasses. open creates the store if it is missing, then
 * calls readRecords when the store holds records and readAll is true, or initializeRecords when it
 * is empty. close does nothing until open has set recordStore, and failures are rethrown naming
 * the store and the step.
 */
package Worms2007;

import javax.microedition.rms.RecordStore;

abstract public class RecordStoreBase {


	RecordStoreBase( String name )
	{
		this.recordName = name;
	}


	public final void open( boolean readAll ) throws Exception
	{
		try
		{
			recordStore = RecordStore.openRecordStore( recordName, true );

			if ( recordStore.getNumRecords() > 0 )
			{
				if ( readAll) readRecords();
			}
			else
				initializeRecords();
		}
		catch ( Exception e ) { throw new Exception( recordName + "::open::" + e ); }
	}


	public final void close() throws Exception
	{
		if ( recordStore != null )
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch ( Exception e ){ throw new Exception( recordName + "::close::" + e ); }
		}
	}


	abstract void readRecords() throws Exception;
	abstract void initializeRecords() throws Exception;

	public String recordName;
	public RecordStore recordStore;
}
