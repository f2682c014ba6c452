package basicdata;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// userdetailsDB class
// manages the storing of the users address details
// get and add record functions
public final class userdetailsDB 
{
	private String storeName;       // name of the record store
	private RecordStore recordStore = null;
	public String errmsg="";
	private int id;
	public userdetailsDB(){}
	// creates a new record store if one does not exist
	public userdetailsDB(String recordStoreName)
	{
		try 
		{
			// Creates the store if it is missing; on failure storeName stays null, so later
			// reopens fail too.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
			storeName=recordStoreName;
		}
		catch
		(RecordStoreException ex) 
		{
			errmsg=ex.getMessage();
			ex.printStackTrace();
		}
	}
	public final void openRecStore()
	{
			try 
			{
			    	recordStore = RecordStore.openRecordStore(storeName, true);
			}
			catch
			(RecordStoreException ex1) 
			{
			    ex1.printStackTrace();
			}
	}
	// get initial record store
	public final RecordStore getRecStore()
	{
		try 
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
		}
		catch
		(RecordStoreException ex) 
		{
			ex.printStackTrace();
		}
		return recordStore;
	}
	// add new details to store
	public final synchronized void addNewDetails(String name, String address1,
	                                             String address2,String address3,
	                                             String address4, String postcode,
	                                             String telephoneno,String vatrate) throws RecordStoreException 
		{
		byte bytes[];
		// write values to the ByteArrayOutputStream
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		try
		{
			// write the address fields to the ByteArrayOutputStream
			dos.writeUTF(name);
			dos.writeUTF(address1);
			dos.writeUTF(address2);
			dos.writeUTF(address3);
			dos.writeUTF(address4);
			dos.writeUTF(postcode);
			dos.writeUTF(telephoneno);
			dos.writeFloat(Float.parseFloat(vatrate));
		}
		catch(IOException ioe)
		{
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		// convert the ByteArrayOutputStream to bytes
		bytes=baos.toByteArray();
		try
		{
			recordStore.addRecord(bytes,0,bytes.length);
			// The next id minus one is the id just added; if the next id is 6, id becomes 5.
			id=recordStore.getNextRecordID()-1;
			// Closing after each add means the next call raises RecordStoreNotOpenException and
			// goes through the catch below, which reopens and adds.
			recordStore.closeRecordStore();
		}
		catch (RecordStoreNotOpenException e) 
		{
			openRecStore();
			id=recordStore.addRecord(bytes,0,bytes.length);
			recordStore.closeRecordStore();
		}
	}
	/**
	 * If the store is already closed, closeRecordStore throws not-open and the catch deletes the
	 * store directly.
	 */
	public final void deleteRecordStore() throws RecordStoreException 
	{
		try
		{
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore(storeName);
		}
		catch
		(RecordStoreNotOpenException ex1)
		{
			RecordStore.deleteRecordStore(storeName);
		}
	}
	public final void deleteRecord(int recordId) 
	{
		try 
		{
			System.out.println("Id "+recordId);
			// Reopened first because addNewDetails and close leave the store closed, and closed
			// again after the delete so that the store can still be deleted.
			openRecStore();
			recordStore.deleteRecord(recordId);
			recordStore.closeRecordStore();
			errmsg="details deleted "+recordId;
		}
		catch
		(RecordStoreException e)
		{
			e.printStackTrace();
			errmsg=e.getMessage();
		}
	}
	public final int getId(){return id;}
	public final void setId(int id){this.id=id;}
	// closes the store and deletes it when it holds no records
	public final void close() throws RecordStoreException 
	{
		int recs;
		try
		{
			recs=recordStore.getNumRecords();
		}
		catch (RecordStoreNotOpenException ex1)
		{
			// addNewDetails and deleteRecord leave the store closed; it is reopened to be counted
			openRecStore();
			recs=recordStore.getNumRecords();
		}
		if (recs==0)
		{
			String store=recordStore.getName();
			recordStore.closeRecordStore();
			RecordStore.deleteRecordStore(store);
		}
		else
		{
			recordStore.closeRecordStore();
		}
	}

	public final synchronized RecordEnumeration enumerate() throws RecordStoreNotOpenException
	{
		return recordStore.enumerateRecords(null, null, false);
	}
}
