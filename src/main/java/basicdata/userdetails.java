/*
 * Holds one set of address details (name, four address lines, postcode, telephone number and
 * vatrate) and moves it to and from a record store through userdetailsDB. getRecord reopens the
 * store, finds the highest record id, decodes that record in the field order
 * userdetailsDB.addNewDetails writes, then closes the store. addNewDetails stores new details and
 * copies them into the fields. Failures show up as false results and errMsg text.
 */
package basicdata;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// userdetails class
// gets address details from database
public class userdetails
{
	private String name, address1,address2,address3,address4,postcode,telephoneno;
	private int pin=0;
	private String pinText;
	private double vatrate=0;
	private userdetailsDB db=null;
	/**
	 * Position of the ';' that ended the last number setPin parsed; 0 means parsing starts from
	 * the beginning.
	 */
	private int pinIndex=0;
	private String errMsg="";
	private int id=0;
	private boolean hasRecords=false;
	private RecordStore recordStore;
	
	// constructor
	public userdetails(String recordStoreName)
	{
		db=new userdetailsDB(recordStoreName);
	}
	/**
	 * Reads the latest record, the one with the highest id. Ids are not reused, so after id 1 of
	 * ids 1, 2 and 3 is deleted, id 3 is still read.
	 */
	public boolean getRecord(String storeName) throws RecordStoreException, IOException
	{
		// reads the record with the highest id in the store
		int items=0,recno=0;
		boolean found=false;
		try
		{
			// getRecStore reopens the store on every call, because addNewDetails and close leave
			// it closed.
			recordStore=db.getRecStore();
			items=recordStore.getNumRecords();
			System.out.println("numrecords "+items);
			if (items==0)
			{
				hasRecords=false;
			}
			else
			{
				hasRecords=true;
			}
			if(hasRecords)
			{
				try
				{
					try
					{
						RecordEnumeration re=db.enumerate();
						while (re.hasNextElement())
						{
							// Keeps the largest id seen; with ids 2, 5 and 3 in any order, recno
							// ends at 5.
							recno=Math.max(recno,re.nextRecordId());
						}
						re.destroy();
						System.out.println("rec size "+recordStore.getRecordSize(recno));
						System.out.println("size="+recordStore.getSize());
						ByteArrayInputStream bais=
						new ByteArrayInputStream(recordStore.getRecord(recno));
						DataInputStream dis=new DataInputStream(bais);
						setId(recno);
						setName(dis.readUTF());
						setAddress1(dis.readUTF());
						setAddress2(dis.readUTF());
						setAddress3(dis.readUTF());
						setAddress4(dis.readUTF());
						setPostcode(dis.readUTF());
						setTelephoneno(dis.readUTF());
						// vatrate is stored as a float and widened to double by setVatrate.
						setVatrate(dis.readFloat());
						// db.close also deletes the store when it holds no records; here it holds
						// at least one, so it is only closed.
						db.close();
						found=true;
					}
					catch (InvalidRecordIDException irie)
					{
						db.close();
						System.out.println("invalid="+irie);
						found=false;
					}
				}
				catch (EOFException eof) 
				{
					errMsg=eof.getMessage();
					System.out.println("EOF="+eof);
					// A record that ends early still counts as found, keeping the fields set
					// before the short read.
					found=true;
				}
			}
		}
		catch
		(RecordStoreNotOpenException e1)
		{
			errMsg=e1.getMessage();
			}
		return found;
	}
		public void setId(int id)
		{
			this.id=id;
		}
		public void setName(String name)
		{
			this.name=name;
		}
		public void setAddress1(String address1)
		{
			this.address1=address1;
		}
		public void setAddress2(String address2)
		{
			this.address2=address2;
		}
		public void setAddress3(String address3)
		{
			this.address3=address3;
		}
		public void setAddress4(String address4)
		{
			this.address4=address4;
		}
		public void setPostcode(String postcode)
		{
			this.postcode=postcode;
		}
		// reads the next ';'-terminated number from the text
		public void setPin(String pinTemp)
		{
			pinIndex++;
			// The first argument takes pinIndex before the assignment moves it to the next ';'.
			// With ";12;34;": pinIndex goes 0 to 1, the next ';' is at 3, so "12" is parsed and
			// pinIndex becomes 3; the next call starts at 4 and reads "34". Each number must be
			// followed by ';'.
			pinText=pinTemp.substring(pinIndex,pinIndex=pinTemp.indexOf(';',pinIndex));
			pin=Integer.parseInt(pinText);
		}
		public void setTelephoneno(String telephoneno)
		{
			this.telephoneno=telephoneno;
		}
		public void setVatrate(float vatrate)
		{
			this.vatrate=vatrate;
		}
		public String getName()
		{
			return name;
		}
		public int getId()
		{
			return id;
		}
		public String getAddress1()
		{
			address1=address1.trim();
			return address1;
		}
		public String getAddress2()
		{
			address2=address2.trim();
			return address2;
		}
		public String getAddress3()
		{
			address3=address3.trim();
			return address3;
		}
		public String getAddress4()
		{
			address4=address4.trim();
			return address4;
		}
		public String getPostcode()
		{
			return postcode;
		}
		public int getPin()
		{
			return pin;
		}
		public String getErrMsg()
		{
			return errMsg;
		}
		public String getTelephoneno()
		{
			return telephoneno;
		}
		public double getVatrate()
		{
			return vatrate;
		}
		public String getVattoString()
		{
			return Double.toString(vatrate);
		}
		public boolean addNewDetails(String name,String address1,String address2,
		                             String address3,String address4, String postcode,
		                             String telephoneno,String vatrate,String pin)
		{
			boolean added=false;
			try
			{
				db.addNewDetails(name,address1,address2,address3,address4,postcode,
				                 telephoneno,vatrate);
				added=true;
				// Restarts setPin parsing at the first number of the text.
				pinIndex=0;
				setName(name);
				setAddress1(address1);
				setAddress2(address2);
				setAddress3(address3);
				setAddress4(address4);
				setPostcode(postcode);
				setTelephoneno(telephoneno);
				// vatrate arrives as text and is parsed here as well as in userdetailsDB before
				// writing.
				setVatrate(Float.parseFloat(vatrate));
				// userdetailsDB.addNewDetails sets this id when it adds the record.
				id=db.getId();
			}
			catch
			(RecordStoreException ex)
			{
				ex.printStackTrace();
			}
			// Copied whether or not the add succeeded, so errMsg shows db's last message.
			errMsg=db.errmsg;
			return added;
		}
		// delete the record store
		public void deleteRecordStore()throws RecordStoreException 
		{
			if (db !=null) 
			{
				db.deleteRecordStore();
			}
		}
		// delete a record - pass in the record id
		public void deleteRecord(int id) 
		{
			// userdetailsDB.deleteRecord reopens the store, deletes and closes it, and reports the
			// result in db's errmsg, not in errMsg.
			db.deleteRecord(id);
		}
}
