/*
 * Stores stock items as records in a record store. Each record holds itemno and itemDesc as UTF
 * strings, then qty, worktime, cPrice and sPrice as floats, then itemdesc2 and uom as UTF strings.
 * addNewItem and updateItem write that layout and getRecord reads it back into itemdata objects
 * tagged with their record ids. The constructor opens the store, and writes that find it closed
 * reopen it through openRecordStore. status and errmsg report outcomes as text.
 */
package basicdata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// itemdetailsDB class
public final class itemdetailsDB 
{
	private RecordStore recordStore = null;
	/**
	 * Set to "open" only by a successful openRecordStore; addNewItem checks it before retrying a
	 * failed add.
	 */
	private String status = "";
	private Vector items;
	private String storeName;
	/**
	 * Holds the store name followed by "ok" after a successful open, otherwise the exception
	 * message.
	 */
	public String errmsg;
	public itemdetailsDB(){}
	public itemdetailsDB(String recordStoreName)          // CONSTRUCTOR
	{
		try
		{
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
			storeName=recordStoreName;
			errmsg=recordStoreName+"ok";
		}
		catch (RecordStoreException ex)
		{
			errmsg=ex.getMessage();
			System.out.println(ex);
			ex.printStackTrace();
		}
	}
	public final synchronized void addNewItem(String itemno,String itemDesc,
	                                          float cPrice,float sPrice,
	                                          float qty,float worktime,
	                                          String itemdesc2,String uom) throws RecordStoreException 
	{
		byte bytes[];
		// write values to the ByteArrayOutputStream
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		try
		{
			// write the item fields to the ByteArrayOutputStream
			dos.writeUTF(itemno);
			dos.writeUTF(itemDesc);
			// The floats go in the order qty, worktime, cPrice, sPrice, not in parameter order;
			// getRecord and updateItem use this same order.
			dos.writeFloat(qty);
			dos.writeFloat(worktime);
			dos.writeFloat(cPrice);
			dos.writeFloat(sPrice);
			dos.writeUTF(itemdesc2);
			dos.writeUTF(uom);
			
		}
		catch(IOException ioe)
		{
			System.out.println("IOException-> "+ioe.getMessage()+"class "+ioe.getClass().getName());
			ioe.printStackTrace();
		}
		// convert the ByteArrayOutputStream to bytes
		bytes=baos.toByteArray();
		try
		{
			// When the constructor could not open the store, recordStore is null and nothing is
			// written, without an exception.
			if (recordStore != null) 
			{
				recordStore.addRecord(bytes,0,bytes.length);
			}
		}
		catch (RecordStoreNotOpenException e) 
		{
			// A closed store is reopened and the add retried once, but only when status reads
			// "open" after the reopen.
			openRecordStore();
			if (status.equals("open")) 
			{
				recordStore.addRecord(bytes,0,bytes.length);
			}
		}
	}
	public final synchronized void updateItem(itemdata itemdata) throws RecordStoreException 
	{
		// Must be the id of an existing record, such as one that getRecord set through setId.
		int recno=itemdata.getId();
		byte bytes[];
		// write values to the ByteArrayOutputStream
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		try
		{
			// write the item fields to the ByteArrayOutputStream
			dos.writeUTF(itemdata.getItemno());
			// getItemDesc trims the text, so the stored description loses any leading and trailing
			// spaces.
			dos.writeUTF(itemdata.getItemDesc());
			dos.writeFloat(itemdata.getQty());
			dos.writeFloat(itemdata.getWorktime());
			dos.writeFloat(itemdata.getcPrice());
			dos.writeFloat(itemdata.getsPrice());
			dos.writeUTF(itemdata.getItemdesc2());
			dos.writeUTF(itemdata.getUom());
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
			if (recordStore != null) 
			{
				recordStore.setRecord(recno,bytes,0,bytes.length);
			}
		}
		catch (RecordStoreNotOpenException e) 
		{
			// Reopens the store and retries the update once; a second failure reaches the caller.
			openRecordStore();
			recordStore.setRecord(recno,bytes,0,bytes.length);
		}
	}
	public final void openRecordStore()
	{
		try 
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
			status = "open";
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
	public final void close() throws RecordStoreException 
	{
		recordStore.getNumRecords();
		recordStore.closeRecordStore();
		// Marks the store as not open; openRecordStore sets status back to "open" after it reopens
		// the store.
		status = "record store error";
	}
	// reads at most six items from the store
	public final Vector getRecord() throws IOException 
	{
		String itemno,itemDesc,uom,itemdesc2;
		float qty;
		float cPrice,sPrice,worktime;
		// count is raised before the fields are read, so a record that ends early with an
		// EOFException still counts toward the limit of six.
		int recno,count=0;
		try 
		{
			// A new Vector is made on each call and kept in items, so each call replaces the
			// previous result.
			items = new Vector();
			// With no filter or comparator the enumeration's order is not defined, so which six
			// records come back is not fixed.
			RecordEnumeration re=enumerate();
			try 
			{
				itemdata itemdata;
				while (re.hasNextElement()) 
				{
					recno = re.nextRecordId();
					ByteArrayInputStream bais=
						new ByteArrayInputStream(recordStore.getRecord(recno));
					DataInputStream dis=new DataInputStream(bais);
					try 
					{
						count++;
						itemno=dis.readUTF();
						itemDesc=dis.readUTF();
						qty=dis.readFloat();
						worktime=dis.readFloat();
						cPrice=dis.readFloat();
						sPrice=dis.readFloat();
						itemdesc2=dis.readUTF();
						uom=dis.readUTF();
						itemdata= new itemdata(itemno,itemDesc,cPrice,
							sPrice,qty,worktime,itemdesc2,uom);
						itemdata.setId(recno);
						items.addElement(itemdata);
						// With ten records the loop stops after the sixth is added, and the
						// enumeration is then released by destroy.
						if (count==6){break;}
					} 
					catch (EOFException eof) 
					{
						System.out.println(eof);
						eof.printStackTrace();
					}
				}
				re.destroy();
			}
			catch (RecordStoreException ex1) 
			{
				status = ex1.getMessage();
			}
		} 
		catch (RecordStoreNotOpenException rs1) 
		{
			status = rs1.getMessage();
		}
		// After a store error the vector holds the items read before it, and status holds the
		// message.
		return items;
	}
	public final void deleteRecordStore() 
	{
		try 
		{
			recordStore.closeRecordStore();
			// The store is closed first because a record store cannot be deleted while it is open.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
	public final void deleteRecord(int index) throws RecordStoreNotOpenException
	{
		try 
		{
			recordStore.deleteRecord(index);
			// For record 4 the status reads "Item deleted 4".
			status = "Item deleted "+index;
		}
		catch (RecordStoreException rse)
		{
			rse.printStackTrace();
			status= rse.getMessage();
		}
	}

		public final String getStatus()
		{
			return status;
		}
	public final synchronized RecordEnumeration enumerate() throws RecordStoreNotOpenException
	{
		return recordStore.enumerateRecords(null, null, false);
	}
}
