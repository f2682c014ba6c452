/*
 * Empties a record store on its own thread: run opens or creates the named store, walks an
 * enumeration of its record ids, deletes each record, then closes the store. The synchronized
 * enumerate method reads the field that run sets, so it only works once run has opened the store.
 */
package basicdata;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// deleteAllitems class
// removes every record from the named record store
public class deleteAllitems extends Thread
{
	private RecordStore recordStore=null;
	private String recordStoreName;
	public deleteAllitems(String recordStoreName)    // constructor
	{
		this.recordStoreName=recordStoreName;
	}

	// delete all records in this store
	public void run()
	{
		int index=0;
		try
		{
			recordStore=RecordStore.openRecordStore(recordStoreName, true);
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
		}
		try
		{
			RecordEnumeration re=enumerate();
				while (re.hasNextElement())      // cycle through items in database
				{
					try
					{
						// The enumeration was built with keepUpdated false, so deleting records
						// inside this loop does not change the ids it still has to return.
						index=re.nextRecordId();
					}
					catch (InvalidRecordIDException irie)
					{
						irie.printStackTrace();
					}
					try
					{
						recordStore.deleteRecord(index);
					}
					catch (RecordStoreException rse)
					{
						rse.printStackTrace();
					}
				}
				try
				{
					// Record stores count their opens, so this close matches the single open at
					// the start of run.
					recordStore.closeRecordStore();
				}
				catch (RecordStoreException ex)
				{
					ex.printStackTrace();
				}
		}
		catch (RecordStoreNotOpenException e){}
	}
	public synchronized RecordEnumeration enumerate() throws RecordStoreNotOpenException
	{
		return recordStore.enumerateRecords(null, null, false);
	}
}
