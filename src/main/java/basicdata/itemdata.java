/*
 * Holds one stock item in memory: itemno, itemDesc, itemdesc2 and uom as text, qty, cPrice, sPrice
 * and worktime as floats, plus a record id and popix. itemdetailsDB.getRecord builds these from
 * stored records through the full constructor and setId, and updateItem writes them back through
 * the getters.
 */
package basicdata;

// itemdata class
// holds the details of one stock item
public class itemdata
{
	private String itemno;
	private String itemDesc;
	private String itemdesc2;
	private String uom;
	private float qty;
	private float cPrice,sPrice,worktime;
	/**
	 * Record store id of the record the item was read from; updateItem uses it to choose which
	 * record to overwrite.
	 */
	private int id;
	private int popix;
	// constructor
	public itemdata(String itemno,String itemDesc, float cPrice, float sPrice, float qty, float worktime,
	                String itemdesc2,String uom)
	{
		setItemno(itemno);
		setItemDesc(itemDesc);
		setcPrice(cPrice);
		setsPrice(sPrice);
		setQty(qty);
		setWorktime(worktime);
		setItemdesc2(itemdesc2);
		setUom(uom);
	}
	public itemdata(){} // empty constructor
	// setters
	public void setId(int id){this.id=id;}
	public void setItemno(String itemno){this.itemno=itemno;}
	public void setItemDesc(String itemDesc){this.itemDesc=itemDesc;}
	public void setcPrice(float cPrice){this.cPrice=cPrice;}
	public void setsPrice(float sPrice){this.sPrice=sPrice;}
	public void setQty(float qty){this.qty=qty;}
	public void setWorktime(float worktime){this.worktime=worktime;}
	public void setItemdesc2(String itemdesc2){this.itemdesc2=itemdesc2;}
	public void setUom(String uom){this.uom=uom;}
	public void setPopix(int popix){this.popix=popix;}
	// getters
	public String getItemno(){return itemno;}
	public String getItemDesc()
	{
		// The trimmed text is stored back in the field, so later reads and writes see it without
		// leading or trailing spaces.
		itemDesc=itemDesc.trim();
		return itemDesc;
	}
	public float getcPrice(){return cPrice;}
	public float getQty(){return qty;}
	public float getWorktime(){return worktime;}
	public float getsPrice(){return sPrice;}
	public int getId(){return id;}
	public int getPopix(){return popix;}
	public String getItemdesc2(){return itemdesc2;}
	public String getUom(){return uom;}
}
