package main;

import basicdata.deleteAllitems;
import basicdata.itemdata;
import basicdata.itemdetailsDB;
import basicdata.userdetails;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.netbeans.microedition.lcdui.SplashScreen;

public class QuoteBuilderlite extends MIDlet implements CommandListener {

    private boolean paused = false;
    private userdetails userDetails = new userdetails("compdetails");
    private itemdetailsDB itemDB = null;

    private itemdata selectedItem;
    private itemdata orderLine;
    private Vector allItems = new Vector(50);
    private Vector quoteLines = new Vector(50);
    private StringBuffer smsFallback = new StringBuffer();
    private StringBuffer smsText = new StringBuffer();
    /**
     * Running sum of the quote lines before VAT. It is updated by each add, change and delete
     * rather than recomputed from quoteLines.
     */
    private float orderTotal;
    private float vatAmount;
    private float grandTotal;
    /**
     * This is a fraction, not a percentage, and it stays 0 until company details are loaded.
     */
    private double vatRate;
    private int enteredQty = 0;
    /**
     * Quantity or work time of the line when the change form was opened. It is the "before" value
     * for the delta in updateQtyCommand.
     */
    private float oldQty = 0;
    /**
     * Sell price of the line when the change form was opened. It is only refreshed when that price
     * is above 0.
     */
    private float oldPrice = 0;
    private sendMsg quoteSender;
    private String errorMsg = "";
    private Hashtable userTable = new Hashtable(10);
    private Image logoImage;
    private Command aboutOkCommand;
    private Command helpOkCommand;

    private Alert errorAlert;
    private StringBuffer validationMsg = new StringBuffer();

    /**
     * Set by Add Items and consumed by the next getItemForm, which then shows a blank entry form.
     */
    private boolean newItemPending = false;

    private boolean fileError = false;

    private StringItem messageItem;

    private boolean companyFound = false;
    /**
     * Maps each screen to the screen shown just before it. It is filled by switchDisplayable and
     * read by goBack.
     */
    private Hashtable previousScreens = new Hashtable();
    /**
     * The screen last passed to switchDisplayable. While a command runs from the device's own
     * menu, that menu can still be current, so this is the screen being left.
     */
    private Displayable shownScreen;

/**
 * Returns to the screen that was shown before the current one, if known.
 */
private void goBack() {
    Displayable currentScreen, previousScreen;

    currentScreen = shownScreen;

    // Going back passes through switchDisplayable, which records the screen being left as the
    // previous one of the target. A second goBack therefore returns to where the first started.
    if (currentScreen != null) {
        previousScreen = (Displayable) previousScreens.get(currentScreen);

        if (previousScreen != null) {
            switchDisplayable(null, previousScreen);
        }
    }
}
/**
     * Initializes the application. It is called only once when the MIDlet is
     * started.
     */
  public void startMIDlet() {
        // Any failure while opening the stores is shown on the main form through errorMsg and
        // fileError. It does not stop the splash screen.
        try {
            // The item store is opened first, so a failure reading the company leaves it usable.
            itemDB = new itemdetailsDB("xitems");
            companyFound = userDetails.getRecord("compdetails");
            // vatRate and userTable are only set when a company record exists; otherwise vatRate
            // stays 0.
            if (companyFound) {
                // The stored rate is a percentage and vatRate is a fraction; the 100.0 keeps the
                // division in floating point. For example, 20 becomes 0.2, and 17.5 becomes 0.175.
                vatRate = (userDetails.getVatrate() / 100.0);
                userTable = loadUserTable();
            }
        } catch (Exception e) {
            errorMsg = "error on file " + e;
            fileError = true;
        }
        switchDisplayable(null, getSplashScreen());
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDP, on which the
     * application is to be resumed.
     */
    public void resumeMIDlet() {
    }

    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        Displayable currentDisplayable = shownScreen;

        if (currentDisplayable != null && nextDisplayable != null && currentDisplayable != nextDisplayable) {
            // Nothing is recorded when either side is null. This covers the first screen at start
            // and the null passed by exitMIDlet. A screen shown again after an alert is not
            // recorded as its own previous screen, so goBack still leaves it.
            previousScreens.put(nextDisplayable, currentDisplayable);
        }

        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
        shownScreen = nextDisplayable;
    }

    /**
     * after adding items to main menu check to see if menu item clicked
     * responds
     *
     */
    public void commandAction(Command command, Displayable displayable) {

        boolean validationFailed = false;
        // The screen is tested first and then the command. Each command comes from a lazy getter
        // that builds it once, so comparing by reference identifies it.
        if (displayable == companyForm) {
            if (command == companyBackCommand) {
                switchDisplayable(null, getMain());
                return;
            }
            if (command == addCompanyCommand) {
                validationFailed = checkCodetails();
                if (!validationFailed) {                
                boolean success = userDetails.addNewDetails(nameField.getString().trim(), address1Field.getString().trim(), address2Field.getString().trim(),
                        address3Field.getString().trim(), descriptionField.getString().trim(), postCodeField.getString().trim(),
                        telField.getString().trim(), vatRateField.getString().trim(), "compdetails");
                // companyFound and userTable follow a successful save only, so a failed save
                // keeps Add for another try.
                this.companyFound = success;
                if (success) {
                    userTable = loadUserTable();
                }
                switchDisplayable(null, getMain());
                return;
                } else {
                    switchDisplayable(getErrorAlert("Co details", validationMsg.toString()), getCodetails());
                }
            }
        } else if (displayable == customerForm) {
            if (command == cancelCustomerCommand) {
                goBack();
                return;
            }
            if (command == sendQuoteCommand) {
                validationFailed = checkCustform();
                if (!validationFailed) {

                    // A new sender is created for each quote, and updateMainForm later reads its
                    // sent message.
                    quoteSender = new sendMsg();
                    if (!"".equals(extraTextField.getString())) {
                        // The extra text goes at the very start of the message, before the company
                        // line.
                        smsText.insert(0, '\n' + extraTextField.getString()); //add extra text if any

                    }
                    quoteSender.setAddress("sms://" + customerMobileField.getString());
                    quoteSender.setPort("0");
                    quoteSender.setMsg(smsText.toString());
                    quoteSender.start();
                    try {
                        quoteSender.join();           //wait until the message has gone or failed
                    } catch (InterruptedException e) {
                    }

                    if (quoteSender != null && quoteSender.getSentmsg() != "") {
                        mainForm.append("Quote sent");
                        quoteLines.removeAllElements();                    //empty the list
                        smsText.delete(0, smsText.length());             //empty the smstext
                        orderTotal = 0;
                        grandTotal = 0;
                        vatAmount = 0;
                    }

                    // The message text is reset on every send attempt; quoteLines and the three
                    // totals are only emptied inside the branch above.
                    smsText.delete(0, smsText.length());             //empty the smstext
                    switchDisplayable(null, getMain());
                    return;
                } else {
                    switchDisplayable(getErrorAlert("SMS", validationMsg.toString()), getCustomerForm());
                }
            }
        } else if (displayable == itemForm) {
            if (command == finishCommand) {
                switchDisplayable(null, getMain());
                return;
            }

            if (command == cancelItemCommand) {
                switchDisplayable(null, getMain());
                return;
            }
            if (command == updateItemCommand) {
                validationFailed = checkItem();
                if (validationFailed) {
                    // back to the form as typed, so the entry can be put right
                    switchDisplayable(getErrorAlert("Items", validationMsg.toString()), itemForm);
                    return;
                } else {


                    itemdata updatedItem = null;
                    try {
                        // changes made via form
                        int id = selectedItem.getId();
                        String itemNo = itemNoField.getString().trim();
                        String desc = itemDescField.getString().trim();
                        float cPrice = Float.parseFloat(itemCostField.getString());
                        float sPrice = Float.parseFloat(itemSellPriceField.getString());
                        float qty = Float.parseFloat(itemQtyField.getString());
                        float billTime = Float.parseFloat(itemBillTimeField.getString());
                        String desc2 = itemDesc2Field.getString().trim();
                        String uom = itemUomField.getString().trim();
                        updatedItem = new itemdata(itemNo, desc, cPrice, sPrice, qty, billTime, desc2, uom);
                        // The form values carry the selected item's id, so the store updates that
                        // record instead of adding a new one.
                        updatedItem.setId(id);
                        try {
                            itemDB.updateItem(updatedItem);
                        } catch (RecordStoreNotOpenException e) {
                            e.printStackTrace();
                        }
                    } catch (RecordStoreException r) {
                        r.printStackTrace();
                    }


                }
                // The list is emptied here and refilled by getItemlist from the store, so the
                // updated record shows.
                if (itemListScreen.size() > 0) {
                    itemListScreen.deleteAll();
                }
                clearItemFields();
                switchDisplayable(null, getItemlist());
                return;

            }
            if (command == deleteItemCommand) {
                if (itemDB != null) {
                    try {                       
                        itemDB.deleteRecord(selectedItem.getId());
                        // The list's selected index is used on allItems, which holds only while
                        // the two are in the same order. The list is then emptied, and getItemlist
                        // rebuilds both from the store.
                        allItems.removeElementAt(itemListScreen.getSelectedIndex());

                    } catch (RecordStoreNotOpenException e) {
                        e.printStackTrace();
                    }
                }
                if (itemListScreen.size() > 0) {
                    itemListScreen.deleteAll();
                }                
                switchDisplayable(null, getItemlist());
                return;                 
            }


            if (command == enterCommand) {
                validationFailed = checkItem();
                if (validationFailed) {
                    switchDisplayable(getErrorAlert("Items", validationMsg.toString()), itemForm);
                } else {
                    try {
                        String itemNo = itemNoField.getString().trim();
                        String desc = itemDescField.getString().trim();
                        float cPrice = Float.parseFloat(itemCostField.getString());
                        float sPrice = Float.parseFloat(itemSellPriceField.getString());
                        float qty = Float.parseFloat(itemQtyField.getString());
                        float billTime = Float.parseFloat(itemBillTimeField.getString());
                        String desc2 = itemDesc2Field.getString().trim();
                        String uom = itemUomField.getString().trim();

                        // After Enter the form is cleared and stays on screen, so several items
                        // can be entered in a row.
                        selectedItem = new itemdata(itemNo, desc, cPrice, sPrice, qty, billTime, desc2, uom);
                        try {
                            itemDB.addNewItem(itemNo, desc, cPrice, sPrice, qty, billTime, desc2, uom);

                        } catch (RecordStoreNotOpenException e) {
                            e.printStackTrace();
                        }

                        clearItemFields();

                    } catch (RecordStoreException r) {
                        // On a store error the method returns before clearItemFields, so the
                        // entered values stay in the form, and the error is shown.
                        switchDisplayable(getErrorAlert("Items", "error on file " + r), itemForm);
                        return;
                    }
                }

            }
        } else if (displayable == qtyBox) {
            if (command == cancelAddToQuoteCommand) {
                switchDisplayable(null, getItemlist());
                return;
            }
            if (command == addToQuoteOkCommand) {
                if (qtyBox.size() == 0) {
                    return;                 // no quantity typed: the box stays for one
                }
                orderLine = new itemdata();
                boolean time = false;
                float lineTotal;
                // An item stored with quantity 0 is billed by time, so the entered figure becomes
                // work time instead of quantity.
                if (selectedItem.getQty() == 0) {
                    time = true;
                }
                // qtyBox is NUMERIC, at most 5 characters and not empty, so the text parses as a
                // whole number of at most five digits.
                enteredQty = Integer.parseInt(qtyBox.getString());
                // The line amount goes into orderTotal straight away, for example 3 times 12.5
                // gives 37.5. VAT and the grand total are only refreshed when the order list is
                // built.
                lineTotal = enteredQty * selectedItem.getsPrice();
                orderTotal += lineTotal;
                orderLine.setItemno(selectedItem.getItemno());
                orderLine.setItemDesc(selectedItem.getItemDesc());
                orderLine.setsPrice(selectedItem.getsPrice());
                if (!time) {
                    orderLine.setQty(enteredQty);
                } else {
                    orderLine.setWorktime(enteredQty);
                }
                quoteLines.addElement(orderLine);
                switchDisplayable(null, getItemlist());
                return;
            }
        } else if (displayable == clearDbAlert) {
            if (command == cancelAlertCommand) {
                switchDisplayable(null, getMain());
                return;
            }
            if (command == clearCompanyCommand) {
                try {
                    userTable.clear();
                    getCodetails();                     // builds the fields if Business Details was never opened
                    nameField.setString("");
                    address1Field.setString("");
                    address2Field.setString("");
                    address3Field.setString("");
                    descriptionField.setString("");
                    postCodeField.setString("");
                    telField.setString("");
                    vatRateField.setString("0");
                    companyFound = false;
                    // companyFound is now false, so the next getCodetails puts Add back.
                    // vatRateField is reset to "0" so the rate still parses.
                    userDetails.deleteRecordStore();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (command == clearItemCommand) {

                // Uses the same store name that itemDB opened at start.
                deleteAllitems deleteIt = new deleteAllitems("xitems");
                deleteIt.start();
                try {
                    deleteIt.join();
                } catch (InterruptedException e) {
                }
                itemDB = new itemdetailsDB("xitems");   // reopened: a store that hands each open its own copy sees the deletes
            }



        } else if (displayable == changeLineForm) {
            if (command == deleteLineCommand) {
                int y = orderListScreen.getSelectedIndex();
                orderLine = (itemdata) quoteLines.elementAt(y);

                // Removes the line's amount using work time when the quantity is 0. For example,
                // 1.5 hours at 40.0 takes 60.0 off the total.
                orderTotal -= orderLine.getQty() == 0 ? (orderLine.getWorktime() * orderLine.getsPrice()) : (orderLine.getQty() * orderLine.getsPrice());
                // The total was just reduced, so VAT and the grand total are recomputed in order.
                // calcVat comes first because calcGrandTotal reads vatAmount.
                calcVat(vatRate);
                calcGrandTotal();
                // The element is removed only after its amount has been taken off the total,
                // because orderLine is read from the same index.
                quoteLines.removeElementAt(y);
                switchDisplayable(null, getOrderlist());
                return;
            }
            if (command == cancelChangeCommand) {
                switchDisplayable(null, getOrderlist());
                return;
            }
            if (command == updateQtyCommand) {
                if (changeQtyField.size() == 0 || changeSalesPriceField.size() == 0) {
                    return;                 // an empty figure: the form stays for one
                }
                boolean time = false;
                if (orderLine.getQty() == 0) {
                    time = true;
                }
                float newQty = Float.parseFloat(changeQtyField.getString());
                float newPrice = Float.parseFloat(changeSalesPriceField.getString());
                // For a line billed by time (quantity 0), the new figure goes into the work time
                // and the quantity stays 0. This keeps the line in the time-billed branch
                // everywhere else.
                if (!time) {
                    orderLine.setQty(newQty);
                }
                if (time) {
                    orderLine.setWorktime(newQty);
                }
                // The line total is adjusted by a delta rather than recomputed. The old amount is
                // taken off and the new one added, with oldQty and oldPrice holding the values
                // shown when the change form opened.
                if (newPrice != oldPrice) {
                    if (newQty != oldQty) {
                        // Quantity and price both changed. For example, 2 at 5.0 becoming 3 at 4.0
                        // takes 10.0 off orderTotal and adds 12.0, a net rise of 2.0.
                        orderTotal -= ((oldQty * orderLine.getsPrice()));
                        orderTotal += ((newQty * newPrice));
                        orderLine.setsPrice(newPrice);

                    } else {
                        // Only the price changed, so the unchanged quantity is repriced. For
                        // example, 3 at 5.0 becoming 3 at 4.0 takes 15.0 off and adds 12.0.
                        orderTotal -= newQty * orderLine.getsPrice();
                        orderTotal += newQty * newPrice;
                        orderLine.setsPrice(newPrice);
                    }
                } else if (newQty != oldQty) {
                    // Only the quantity changed, so the line keeps its current price. For example,
                    // 2 at 5.0 becoming 4 at 5.0 takes 10.0 off and adds 20.0.
                    orderTotal -= oldQty * orderLine.getsPrice();
                    orderTotal += newQty * orderLine.getsPrice();
                    orderLine.setsPrice(newPrice);
                } else {
                    // Neither value changed, so the subtraction and the addition cancel and
                    // orderTotal ends where it started.
                    orderTotal -= newQty * orderLine.getsPrice();
                    orderTotal += newQty * orderLine.getsPrice();
                    orderLine.setsPrice(newPrice);
                }
                switchDisplayable(null, getOrderlist());
                return;
            }


        } else if (displayable == itemListScreen) {
            if (command == List.SELECT_COMMAND) {
                itemlistAction();
                return;
            }
            if (command == addToQuoteCommand) {
                if (allItems.isEmpty()) {
                    return;                 // no item to add
                }
                int x = itemListScreen.getSelectedIndex();
                // Uses the same index pairing between itemListScreen and allItems that
                // loadItemList sets up.
                selectedItem = (itemdata) allItems.elementAt(x);
                switchDisplayable(null, getQtyBox());
                return;
            }
            if (command == orderCommand) {
                switchDisplayable(null, getOrderlist());
                return;
            }
            if (command == changeDeleteCommand) {
                itemlistAction(command);
                getItemForm();     // the first call only builds the form; this one fills its fields
                return;
            }

            if (command == cancelItemListCommand) {
                switchDisplayable(null, getMain());
                return;
            }
        } else if (displayable == mainForm) {
            if (command == exitCommand) {
                exitMIDlet();
                return;
            }

            if (command == businessDetailsCommand) {
                switchDisplayable(null, getCodetails());
                return;
            }

            if (command == addItemsCommand) {
                newItemPending = true;
                switchDisplayable(null, getItemForm());
                return;
            }
            if (command == aboutCommand) {
                switchDisplayable(null, getAbout(command));
                return;
            }
            if (command == helpCommand) {
                switchDisplayable(null, getHelp(command));
                return;
            }
            if (command == itemListCommand) {
                switchDisplayable(null, getItemlist());
                return;
            }
            if (command == dbMaintainCommand) {
                // The maintenance alert is shown over the main form, which becomes current once
                // the alert is gone. It is queued like any other screen, so a menu that hands
                // back the main form first does not hide it.
                switchDisplayable(null, getClearDbAlert());
                return;
            }

        } else if (displayable == orderListScreen) {
            if (command == List.SELECT_COMMAND) {
                orderlistAction();
                return;
            }
            if (command == backOrderCommand) {
                switchDisplayable(null, getItemlist());
                return;
            }
            if (command == confirmCommand) {
                //build sms text etc
                buildSmsText();
                // buildSmsText must run before getCustomerForm, because the message item copies
                // smsText when the form is fetched.
                switchDisplayable(null, getCustomerForm());
                return;
            }
            if (command == addItemCommand) {
                switchDisplayable(null, getItemlist());
                return;
            }
            if (command == changeDelLineCommand) {
                int y = orderListScreen.getSelectedIndex();
                if (y >= quoteLines.size()) {
                    return;                 // the Order, Vat and Total rows are not quote lines
                }
                orderLine = (itemdata) quoteLines.elementAt(y);
                switchDisplayable(null, getChangeLineForm());
                return;
            }
            if (command == clearQuoteCommand) {
                orderListScreen.deleteAll();
                quoteLines.removeAllElements();
                orderTotal = 0;
                vatAmount = 0;
                grandTotal = 0;
                // Returns to the screen that opened the order list, since the list is now empty.
                goBack();
                return;

            }
        } else if (displayable == splashScreen) {
            if (command == SplashScreen.DISMISS_COMMAND) {

                switchDisplayable(null, getMain());
                return;

            }

        } else if (displayable == aboutForm) {
            if (command == aboutOkCommand) {
                switchDisplayable(null, getMain());
                return;
            }
        } else if (displayable == helpForm) {
            if (command == helpOkCommand) {
                switchDisplayable(null, getMain());
                return;
            }
        } else if (displayable == errorAlert) {

            if (command == Alert.DISMISS_COMMAND) {
                goBack();

            }
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     *
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }
    /**
     * Returns an initiliazed instance of mainForm component.
     *
     * @return the initialized component instance
     */
    public Form getMain() {
        if (mainForm == null) {
            mainForm = new Form("Examplesoft: QuoteBuilderlite", new Item[]{
                    });

            mainForm.setTicker(getTicker());
            mainForm.addCommand(getExitCommand());
            mainForm.addCommand(getBusinessDetailsCommand());
            mainForm.addCommand(getItemListCommand());
            mainForm.addCommand(getAddItemsCommand());
            mainForm.addCommand(getDbMaintainCommand());
            mainForm.addCommand(getAboutCommand());
            mainForm.addCommand(getHelpCommand());
            mainForm.setCommandListener(this);
        }
        // Runs on every call and empties the form first, so text appended to mainForm elsewhere
        // lasts only until the next getMain.
        updateMainForm();
        return mainForm;
    }

    /**
     * Returns an initiliazed instance of splashScreen component.
     *
     * @return the initialized component instance
     */
    public SplashScreen getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setTitle("Sales/Quote Builder");
            splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
            splashScreen.setImage(getSplashImage());
            splashScreen.setText("");

        }
         
        return splashScreen;
    }

    /**
     * Returns an initialized instance of ticker component.
     *
     * @return the initialized component instance
     */
    public Ticker getTicker() {
        if (ticker == null) {
            ticker = new Ticker("Create quotes and send! lite version limited to 6 items!");
        }
        return ticker;
    }

    /**
     * Returns an initiliazed instance of splashImage component.
     *
     * @return the initialized component instance
     */
    public Image getSplashImage() {
        if (splashImage == null) {
            try {
                splashImage = Image.createImage("/quotesplash.jpg");
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
        return splashImage;
    }

    public Image getLogoImage() {
        if (logoImage == null) {
            try {
                logoImage = Image.createImage("/logo1.PNG");
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
        return logoImage;
    }
    /**
     * Returns an initiliazed instance of businessDetailsCommand component.
     *
     * @return the initialized component instance
     */
    public Command getBusinessDetailsCommand() {
        if (businessDetailsCommand == null) {
            businessDetailsCommand = new Command("Business Details", Command.ITEM, 0);
        }
        return businessDetailsCommand;
    }

    /**
     * Returns an initialized instance of addCompanyCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAddCompanyCommand() {
        if (addCompanyCommand == null) {
            addCompanyCommand = new Command("Add", Command.OK, 0);

        }
        return addCompanyCommand;
    }

    /**
     * Returns an initialized instance of companyForm component.
     *
     * @return the initialized component instance
     */
    public Form getCodetails() {
        if (companyForm == null) {
            companyForm = new Form("Company details", new Item[]{
                        getNameField(),
                        getAddress1Field(),
                        getAddress2Field(),
                        getAddress3Field(),
                        getDescriptionField(),
                        getPostCodeField(),
                        getTelField(),
                        getVatRateField()
                    });
            // The Add command is put on at creation and then removed again if a company is stored.
            // MIDP ignores adding a command a screen already has.
            companyForm.addCommand(getAddCompanyCommand());
            companyForm.addCommand(getCompanyBackCommand());
            companyForm.setCommandListener(this);
            System.out.println("compfound1 " + this.companyFound);
            // Once company details exist, Add is removed, so the form only shows stored details
            // until they are cleared from DB Maintain.
            if (companyFound) {
                companyForm.removeCommand(addCompanyCommand);
            } else {
                companyForm.addCommand(addCompanyCommand);
            }
            fillCompanyFields();
        } else {
         System.out.println("compfound2 " + this.companyFound);
            if (companyFound) {
                companyForm.removeCommand(addCompanyCommand);
            } else {
                companyForm.addCommand(addCompanyCommand);
            }
            fillCompanyFields();
        }

        return companyForm;
    }

    /**
     * Returns an initialized instance of nameField component.
     *
     * @return the initialized component instance
     */
    public TextField getNameField() {
        if (nameField == null) {
            nameField = new TextField("Name", null, 32, TextField.ANY);
        }
        return nameField;
    }

    /**
     * Returns an initialized instance of address1Field component.
     *
     * @return the initialized component instance
     */
    public TextField getAddress1Field() {
        if (address1Field == null) {
            address1Field = new TextField("address 1", null, 32, TextField.ANY);
        }
        return address1Field;
    }

    /**
     * Returns an initialized instance of address2Field component.
     *
     * @return the initialized component instance
     */
    public TextField getAddress2Field() {
        if (address2Field == null) {
            address2Field = new TextField("Address 2", null, 32, TextField.ANY);
        }
        return address2Field;
    }

    /**
     * Returns an initialized instance of address3Field component.
     *
     * @return the initialized component instance
     */
    public TextField getAddress3Field() {
        if (address3Field == null) {
            address3Field = new TextField("Address 3", null, 32, TextField.ANY);
        }
        return address3Field;
    }

    /**
     * Returns an initialized instance of descriptionField component.
     *
     * @return the initialized component instance
     */
    public TextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new TextField("Description", null, 48, TextField.ANY);
            descriptionField.setLayout(Item.LAYOUT_DEFAULT);
        }
        return descriptionField;
    }

    /**
     * Returns an initialized instance of postCodeField component.
     *
     * @return the initialized component instance
     */
    public TextField getPostCodeField() {
        if (postCodeField == null) {
            postCodeField = new TextField("Post Code", null, 32, TextField.ANY);
        }
        return postCodeField;
    }

    /**
     * Returns an initialized instance of companyBackCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCompanyBackCommand() {
        if (companyBackCommand == null) {
            companyBackCommand = new Command("Back", Command.EXIT, 0);

        }
        return companyBackCommand;
    }

    /**
     * Returns an initialized instance of itemListCommand component.
     *
     * @return the initialized component instance
     */
    public Command getItemListCommand() {
        if (itemListCommand == null) {
            itemListCommand = new Command("Item List", Command.ITEM, 0);

        }
        return itemListCommand;
    }

    /**
     * Returns an initialized instance of orderCommand component.
     *
     * @return the initialized component instance
     */
    public Command getOrderCommand() {
        if (orderCommand == null) {
            orderCommand = new Command("Order>", Command.BACK, 0);

        }
        return orderCommand;
    }

    /**
     * Returns an initialized instance of addToQuoteOkCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAddToQuoteOkCommand() {
        if (addToQuoteOkCommand == null) {
            addToQuoteOkCommand = new Command("Ok", Command.OK, 0);

        }
        return addToQuoteOkCommand;


    }

    /**
     * Returns an initialized instance of itemListScreen component.
     *
     * @return the initialized component instance
     */
    public List getItemlist() {
        if (itemListScreen == null) {
            itemListScreen = new List("Item List", List.EXCLUSIVE);
            itemListScreen.addCommand(getOrderCommand());
            itemListScreen.addCommand(getChangeDeleteCommand());
            itemListScreen.addCommand(getAddToQuoteCommand());
            itemListScreen.addCommand(getCancelItemListCommand());
            itemListScreen.setCommandListener(this);
            itemListScreen.setFitPolicy(List.TEXT_WRAP_DEFAULT);
        }
        // Reloads from the store on every fetch, so list rows and allItems reflect edits and
        // deletions made since.
        loadItemList();

        return itemListScreen;
    }

    /**
     * Performs an action assigned to the selected list element in the
     * item list component.
     */
    public void itemlistAction() {
        String selectedElement = getItemlist().getString(getItemlist().getSelectedIndex());
        int x = itemListScreen.getSelectedIndex();
        selectedItem = (itemdata) allItems.elementAt(x);
    }

    /**
     * Performs an action assigned to the selected list element in the
     * item list component.
     */
    public void itemlistAction(Command command) {
        // Guards the lookup when the store holds no items. selectedItem then keeps its earlier
        // value.
        if (!allItems.isEmpty()) {
            selectedItem = (itemdata) allItems.elementAt(itemListScreen.getSelectedIndex());
        }
        if (command == changeDeleteCommand) {
            switchDisplayable(null, getItemForm());
        }

    }

    /**
     * Returns an initialized instance of addtoquote component.
     *
     * @return the initialized component instance
     */
    public TextBox getQtyBox() {
        if (qtyBox == null) {
            // The title comes from selectedItem, which must be set before this call. The box takes
            // up to 5 digits and starts at "1".
            qtyBox = new TextBox(selectedItem.getItemDesc(), "1", 5, TextField.NUMERIC);
            qtyBox.addCommand(getAddToQuoteOkCommand());
            qtyBox.addCommand(getCancelAddToQuoteCommand());
            qtyBox.setCommandListener(this);
        } else {
            qtyBox.setTitle(selectedItem.getItemDesc());
        }
        return qtyBox;
    }

    /**
     * Fills the company form fields from the stored company details table.
     */
    private void fillCompanyFields() {
        // Every key read here must be present, which holds after loadUserTable.
        if (!userTable.isEmpty()) {
            nameField.setString(userTable.get("name").toString());
            address1Field.setString(userTable.get("addr1").toString());
            address2Field.setString(userTable.get("addr2").toString());
            address3Field.setString(userTable.get("addr3").toString());
            descriptionField.setString(userTable.get("descn").toString());
            postCodeField.setString(userTable.get("pcode").toString());
            telField.setString(userTable.get("telno").toString());
            vatRateField.setString(userTable.get("vat").toString());
        }
    }

    /**
     * Initializes the display for the mainForm component by
     * retrieving data from the errorMsg and userDetails components.
     */
    private void updateMainForm() {
        // Rebuilt from scratch: the start-up error, the error messages from the two stores, the
        // file-error state and the sent note.
        mainForm.deleteAll();
        if (errorMsg != "") {
            mainForm.append(errorMsg);
        }
        if (!"".equals(userDetails.getErrMsg())) {
            mainForm.append("\n Detail Msg= " + userDetails.getErrMsg());
        }
        if (!"".equals(itemDB.getStatus())) {
            mainForm.append("\n Item Msg= " + itemDB.getStatus());
        }        
        if (fileError == false) {
            mainForm.append("No file errors");
        } else {
            mainForm.append("File error");
        }
        if (quoteSender != null && !"".equals(quoteSender.getSentmsg())) {
            mainForm.append("\nQuote sent");
        }
    }

    /**
     * Returns an initialized instance of confirmCommand component.
     *
     * @return the initialized component instance
     */
    public Command getConfirmCommand() {
        if (confirmCommand == null) {
            confirmCommand = new Command("Confirm", Command.BACK, 0);

        }
        return confirmCommand;
    }

    /**
     * Returns an initialized instance of orderListScreen component.
     *
     * @return the initialized component instance
     */
    public List getOrderlist() {
        if (orderListScreen == null) {
            orderListScreen = new List("Quote/ Order", List.EXCLUSIVE);
            orderListScreen.addCommand(getConfirmCommand());
            orderListScreen.addCommand(getChangeDelLineCommand());
            orderListScreen.addCommand(getBackOrderCommand());
            orderListScreen.addCommand(getAddItemCommand());
            orderListScreen.addCommand(getClearQuoteCommand());
            orderListScreen.setCommandListener(this);
            orderListScreen.setFitPolicy(List.TEXT_WRAP_DEFAULT);
            //fill list with data
            fillOrderList();
        } else {
            orderListScreen.deleteAll();
            fillOrderList();
        }
        return orderListScreen;

    }

    /**
     * Performs an action assigned to the selected list element in the
     * order list component.
     */
    public void orderlistAction() {
        String selectedElement = getOrderlist().getString(getOrderlist().getSelectedIndex());
        int x = orderListScreen.getSelectedIndex();
        orderLine = (itemdata) quoteLines.elementAt(x);

        switchDisplayable(null, getChangeLineForm());
    }

    /**
     * Returns an initialized instance of cancelChangeCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelChangeCommand() {
        if (cancelChangeCommand == null) {
            cancelChangeCommand = new Command("Cancel", Command.CANCEL, 0);

        }
        return cancelChangeCommand;
    }

    /**
     * Returns an initialized instance of updateQtyCommand component.
     *
     * @return the initialized component instance
     */
    public Command getUpdateQtyCommand() {
        if (updateQtyCommand == null) {
            updateQtyCommand = new Command("Update qty/Price", "Update Qty or Price", Command.OK, 0);

        }
        return updateQtyCommand;
    }

    /**
     * Returns an initialized instance of deleteLineCommand component.
     *
     * @return the initialized component instance
     */
    public Command getDeleteLineCommand() {
        if (deleteLineCommand == null) {
            deleteLineCommand = new Command("Delete line", Command.OK, 0);

        }
        return deleteLineCommand;
    }

    /**
     * Returns an initialized instance of changeLineForm component.
     *
     * @return the initialized component instance
     */
    public Form getChangeLineForm() {
        if (changeLineForm == null) {
            changeLineForm = new Form("Change Qty or Delete Line", new Item[]{
                        getChangeQtyField(),
                        getChangeSalesPriceField(),
                        getOrderLineField()
                    });
            changeLineForm.addCommand(getCancelChangeCommand());
            changeLineForm.addCommand(getUpdateQtyCommand());
            changeLineForm.addCommand(getDeleteLineCommand());
            changeLineForm.setCommandListener(this);


            // A quantity of 0 marks a time-billed line, so the work time is shown and remembered
            // instead. oldQty must be set here, because updateQtyCommand computes its delta from
            // it.
            if (orderLine.getQty() == 0) {
                changeQtyField.setString(String.valueOf(orderLine.getWorktime()));
                oldQty = orderLine.getWorktime();
            } else {
                changeQtyField.setString(String.valueOf(orderLine.getQty()));
                oldQty = orderLine.getQty();
            }
            // When the line price is 0 or less, oldPrice and the price field keep whatever they
            // held from the line opened before.
            if (orderLine.getsPrice() > 0) {
                oldPrice = orderLine.getsPrice();
                changeSalesPriceField.setString(String.valueOf(orderLine.getsPrice()));
            }
            orderLineField.setString(orderLine.getItemDesc());

        } else {


            // This repeats the first-build branch for every later opening, so oldQty and oldPrice
            // always describe the line currently in orderLine.
            if (orderLine.getQty() == 0) {
                changeQtyField.setString(String.valueOf(orderLine.getWorktime()));
                oldQty = orderLine.getWorktime();
            } else {
                changeQtyField.setString(String.valueOf(orderLine.getQty()));
                oldQty = orderLine.getQty();
            }
            if (orderLine.getsPrice() > 0) {
                oldPrice = orderLine.getsPrice();
                changeSalesPriceField.setString(String.valueOf(orderLine.getsPrice()));
            }
            orderLineField.delete(0, orderLineField.size());
            orderLineField.setString(orderLine.getItemDesc());


        }
        return changeLineForm;
    }

    /**
     * Returns an initialized instance of changeQtyField component.
     *
     * @return the initialized component instance
     */
    public TextField getChangeQtyField() {
        if (changeQtyField == null) {
            changeQtyField = new TextField("Qty", null, 32, TextField.DECIMAL);
        }
        return changeQtyField;
    }

    /**
     * Returns an initialized instance of orderLineField component.
     *
     * @return the initialized component instance
     */
    public TextField getOrderLineField() {
        if (orderLineField == null) {
            orderLineField = new TextField("Order Line", null, 32, TextField.ANY);
            orderLineField.setInitialInputMode("UCB_BASIC_LATIN");
        }
        return orderLineField;
    }

    /**
     * Returns an initialized instance of changeDelLineCommand component.
     *
     * @return the initialized component instance
     */
    public Command getChangeDelLineCommand() {
        if (changeDelLineCommand == null) {
            changeDelLineCommand = new Command("Change/Del Line", Command.ITEM, 0);

        }
        return changeDelLineCommand;
    }

    /**
     * Returns an initialized instance of backOrderCommand component.
     *
     * @return the initialized component instance
     */
    public Command getBackOrderCommand() {
        if (backOrderCommand == null) {
            backOrderCommand = new Command("Back", Command.BACK, 0);

        }
        return backOrderCommand;
    }

    /**
     * Returns an initialized instance of telField component.
     *
     * @return the initialized component instance
     */
    public TextField getTelField() {
        if (telField == null) {
            // Up to 15 characters, restricted to phone-number input.
            telField = new TextField("Telephone No", "", 15, TextField.PHONENUMBER);
        }
        return telField;
    }

    /**
     * Returns an initialized instance of vatRateField component.
     *
     * @return the initialized component instance
     */
    public TextField getVatRateField() {
        if (vatRateField == null) {
            // Up to 5 characters, for example "17.5". It starts at "0" so that a blank company
            // still has a rate that parses.
            vatRateField = new TextField("Tax  Rate %", null, 5, TextField.DECIMAL);
            vatRateField.setString(String.valueOf(0));
        }
        return vatRateField;
    }

    /**
     * Returns an initialized instance of enterCommand component.
     *
     * @return the initialized component instance
     */
    public Command getEnterCommand() {
        if (enterCommand == null) {
            enterCommand = new Command("Enter", Command.OK, 0);

        }
        return enterCommand;
    }

    /**
     * Returns an initialized instance of cancelItemCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelItemCommand() {
        if (cancelItemCommand == null) {
            cancelItemCommand = new Command("Cancel", Command.CANCEL, 0);

        }
        return cancelItemCommand;
    }

    /**
     * Returns an initialized instance of finishCommand component.
     *
     * @return the initialized component instance
     */
    public Command getFinishCommand() {
        if (finishCommand == null) {
            finishCommand = new Command("Finish", Command.BACK, 0);

        }
        return finishCommand;
    }

    /**
     * Returns an initialized instance of addItemsCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAddItemsCommand() {
        if (addItemsCommand == null) {
            addItemsCommand = new Command("Add Items", Command.ITEM, 0);

        }
        return addItemsCommand;
    }

    /**
     * Returns an initialized instance of itemForm component.
     *
     * @return the initialized component instance
     */
    public Form getItemForm() {
        // The first call only builds the form. Fields are filled from newItemPending or
        // selectedItem only on later calls.
        if (itemForm == null) {
            itemForm = new Form("Item Details", new Item[]{
                        getItemNoField(),
                        getItemDescField(),
                        getItemDesc2Field(),
                        getItemUomField(),
                        getItemCostField(),
                        getItemSellPriceField(),
                        getItemQtyField(),
                        getItemBillTimeField()
                    });
            itemForm.addCommand(getEnterCommand());
            itemForm.addCommand(getCancelItemCommand());
            itemForm.addCommand(getFinishCommand());
            if (!newItemPending) {
                itemForm.addCommand(this.getUpdateItemCommand());
                itemForm.addCommand(this.getDeleteItemCommand());
            }
            itemForm.setCommandListener(this);

        } else {
            // Add Items sets this flag. A blank entry form gets the Enter command back, and the
            // flag is cleared so later openings show the selected item.
            if (newItemPending) {
                itemForm.addCommand(enterCommand);
                // Update Item and Delete Item act on selectedItem, which a blank entry form does
                // not show, so it offers neither.
                itemForm.removeCommand(getUpdateItemCommand());
                itemForm.removeCommand(getDeleteItemCommand());
                itemNoField.setString("");
                itemDescField.setString("");
                itemCostField.setString(String.valueOf(0));
                itemSellPriceField.setString(String.valueOf(0));
                itemQtyField.setString(String.valueOf(0));
                itemBillTimeField.setString(String.valueOf(0));
                itemDesc2Field.setString("");
                itemUomField.setString("");
                this.newItemPending = false;

            } else {
                if (selectedItem != null) {
                    // With Enter removed, an existing item can only be updated or deleted from
                    // here, and addNewItem is not reached.
                    itemForm.removeCommand(enterCommand);
                    itemForm.addCommand(getUpdateItemCommand());
                    itemForm.addCommand(getDeleteItemCommand());
                    if (selectedItem.getItemno() != null) {
                        itemNoField.setString(selectedItem.getItemno());
                    }
                    if (selectedItem.getItemDesc() != null) {
                        itemDescField.setString(selectedItem.getItemDesc());
                    }
                    // Text fields whose item value is null keep the text they already held.
                    if (selectedItem.getItemdesc2() != null) {
                        itemDesc2Field.setString(selectedItem.getItemdesc2());
                    }
                    if (selectedItem.getUom() != null) {
                        itemUomField.setString(selectedItem.getUom());
                    }
                    // A stored value of 0 is shown as "0"; otherwise the item's value is shown.
                    // Work time goes into the Billing Time field.
                    if (selectedItem.getcPrice() != 0 && itemCostField.size() != 0) {
                        itemCostField.setString(String.valueOf(selectedItem.getcPrice()));
                    } else {
                        itemCostField.setString(String.valueOf(0));
                    }
                    if (selectedItem.getsPrice() != 0 && itemSellPriceField.size() != 0) {
                        itemSellPriceField.setString(String.valueOf(selectedItem.getsPrice()));
                    } else {
                        itemSellPriceField.setString(String.valueOf(0));
                    }
                    if (selectedItem.getQty() != 0 && itemQtyField.size() != 0) {
                        itemQtyField.setString(String.valueOf(selectedItem.getQty()));
                    } else {
                        itemQtyField.setString(String.valueOf(0));
                    }
                    if (selectedItem.getWorktime() != 0 && itemBillTimeField.size() != 0) {
                        itemBillTimeField.setString(String.valueOf(selectedItem.getWorktime()));
                    } else {
                        itemBillTimeField.setString(String.valueOf(0));
                    }
                }
            }
        }

        return itemForm;
    }

    /**
     * Returns an initialized instance of itemNoField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemNoField() {
        if (itemNoField == null) {
            itemNoField = new TextField("Item ", null, 32, TextField.ANY);
        }
        return itemNoField;
    }

    /**
     * Returns an initialized instance of itemDescField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemDescField() {
        if (itemDescField == null) {
            itemDescField = new TextField("Item description", null, 32, TextField.ANY);
        }
        return itemDescField;
    }

    /**
     * Returns an initialized instance of itemCostField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemCostField() {
        if (itemCostField == null) {
            itemCostField = new TextField("Item Cost", "0", 32, TextField.DECIMAL);
        }
        return itemCostField;
    }

    /**
     * Returns an initialized instance of itemSellPriceField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemSellPriceField() {
        if (itemSellPriceField == null) {
            itemSellPriceField = new TextField("Item sell Price", "0", 32, TextField.DECIMAL);
        }
        return itemSellPriceField;
    }

    /**
     * Returns an initialized instance of itemQtyField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemQtyField() {
        if (itemQtyField == null) {
            itemQtyField = new TextField("Quantity", "0", 32, TextField.DECIMAL);
        }
        return itemQtyField;
    }

    /**
     * Returns an initialized instance of itemBillTimeField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemBillTimeField() {
        if (itemBillTimeField == null) {
            itemBillTimeField = new TextField("Billing Time", "0", 32, TextField.DECIMAL);
        }
        return itemBillTimeField;
    }

    /**
     * Returns an initialized instance of sendQuoteCommand component.
     *
     * @return the initialized component instance
     */
    public Command getSendQuoteCommand() {
        if (sendQuoteCommand == null) {
            sendQuoteCommand = new Command("Ok", Command.OK, 0);

        }
        return sendQuoteCommand;
    }

    /**
     * Returns an initialized instance of cancelCustomerCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelCustomerCommand() {
        if (cancelCustomerCommand == null) {
            cancelCustomerCommand = new Command("Cancel", Command.CANCEL, 0);

        }
        return cancelCustomerCommand;
    }

    /**
     * Returns an initialized instance of customerForm component.
     *
     * @return the initialized component instance
     */
    public Form getCustomerForm() {
        if (customerForm == null) {
            customerForm = new Form("Customer Order", new Item[]{
                        getCustomerMobileField(),
                        getExtraTextField()
                    });
            customerForm.addCommand(getSendQuoteCommand());
            customerForm.addCommand(getCancelCustomerCommand());
            customerForm.setCommandListener(this);
            // messageItem is created once with the current text. Later calls only replace its
            // text, so it must be refreshed on every fetch.
            messageItem = new StringItem("Message", smsText.toString());
            System.out.println("message" + smsText.toString());
            customerForm.append(messageItem );


        } else {
            messageItem.setText(smsText.toString());
        }
        return customerForm;
    }

    /**
     * Returns an initialized instance of customerMobileField component.
     *
     * @return the initialized component instance
     */
    public TextField getCustomerMobileField() {
        if (customerMobileField == null) {
            customerMobileField = new TextField("Customer Mobile No", null, 32, TextField.PHONENUMBER);
        }
        return customerMobileField;
    }

    /**
     * Returns an initialized instance of extraTextField component.
     *
     * @return the initialized component instance
     */
    public TextField getExtraTextField() {
        if (extraTextField == null) {
            extraTextField = new TextField("Extra Text", null, 32, TextField.ANY);
        }
        return extraTextField;
    }

    /**
     * Returns an initialized instance of addItemCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAddItemCommand() {
        if (addItemCommand == null) {
            addItemCommand = new Command("Add Item", Command.ITEM, 0);

        }
        return addItemCommand;
    }

    /**
     * Returns an initialized instance of changeDeleteCommand component.
     *
     * @return the initialized component instance
     */
    public Command getChangeDeleteCommand() {
        if (changeDeleteCommand == null) {
            changeDeleteCommand = new Command("Change/Delete", Command.ITEM, 0);

        }
        return changeDeleteCommand;
    }

    /**
     * Returns an initialized instance of updateItemCommand component.
     *
     * @return the initialized component instance
     */
    public Command getUpdateItemCommand() {
        if (updateItemCommand == null) {
            updateItemCommand = new Command("Update Item", Command.ITEM, 0);

        }
        return updateItemCommand;
    }

    /**
     * Returns an initialized instance of deleteItemCommand component.
     *
     * @return the initialized component instance
     */
    public Command getDeleteItemCommand() {
        if (deleteItemCommand == null) {
            deleteItemCommand = new Command("Delete Item", Command.ITEM, 0);

        }
        return deleteItemCommand;
    }

    /**
     * Returns an initialized instance of addToQuoteCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAddToQuoteCommand() {
        if (addToQuoteCommand == null) {
            addToQuoteCommand = new Command("Add to Quote", Command.ITEM, 0);

        }
        return addToQuoteCommand;
    }

    /**
     * Returns an initialized instance of cancelAddToQuoteCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelAddToQuoteCommand() {
        if (cancelAddToQuoteCommand == null) {
            cancelAddToQuoteCommand = new Command("Cancel", Command.CANCEL, 0);

        }
        return cancelAddToQuoteCommand;
    }

    /**
     * Returns an initialized instance of cancelItemListCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelItemListCommand() {
        if (cancelItemListCommand == null) {
            cancelItemListCommand = new Command("Cancel", Command.ITEM, 0);

        }
        return cancelItemListCommand;
    }

    /**
     * Returns an initialized instance of dbMaintainCommand component.
     *
     * @return the initialized component instance
     */
    public Command getDbMaintainCommand() {
        if (dbMaintainCommand == null) {
            dbMaintainCommand = new Command("DB Maintain", Command.ITEM, 0);

        }
        return dbMaintainCommand;
    }

    /**
     * Returns an initialized instance of clearCompanyCommand component.
     *
     * @return the initialized component instance
     */
    public Command getClearCompanyCommand() {
        if (clearCompanyCommand == null) {
            clearCompanyCommand = new Command("Clear Company detail", Command.OK, 0);

        }
        return clearCompanyCommand;
    }

    /**
     * Returns an initialized instance of clearItemCommand component.
     *
     * @return the initialized component instance
     */
    public Command getClearItemCommand() {
        if (clearItemCommand == null) {
            clearItemCommand = new Command("Clear Item detail", Command.OK, 0);

        }
        return clearItemCommand;
    }

    /**
     * Returns an initialized instance of clearDbAlert component.
     *
     * @return the initialized component instance
     */
    public Alert getClearDbAlert() {
        if (clearDbAlert == null) {
            clearDbAlert = new Alert("alert", "Clear Databases:-\nThis wil delete all data!\n Company details or Item details", null, AlertType.WARNING);
            clearDbAlert.addCommand(getClearCompanyCommand());
            clearDbAlert.addCommand(getClearItemCommand());
            clearDbAlert.addCommand(getCancelAlertCommand());
            clearDbAlert.setCommandListener(this);
            clearDbAlert.setTimeout(Alert.FOREVER);
        }
        return clearDbAlert;
    }

    /**
     * Returns an initialized instance of cancelAlertCommand component.
     *
     * @return the initialized component instance
     */
    public Command getCancelAlertCommand() {
        if (cancelAlertCommand == null) {
            cancelAlertCommand = new Command("Cancel", Command.CANCEL, 0);

        }
        return cancelAlertCommand;
    }

    /**
     * Returns an initialized instance of clearQuoteCommand component.
     *
     * @return the initialized component instance
     */
    public Command getClearQuoteCommand() {
        if (clearQuoteCommand == null) {
            clearQuoteCommand = new Command("Clear Quote", Command.ITEM, 0);

        }
        return clearQuoteCommand;
    }

    /**
     * Returns an initialized instance of aboutCommand component.
     *
     * @return the initialized component instance
     */
    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command("About", Command.ITEM, 0);

        }
        return aboutCommand;
    }

    /**
     * Returns an initialized instance of helpCommand component.
     *
     * @return the initialized component instance
     */
    public Command getHelpCommand() {
        if (helpCommand == null) {
            helpCommand = new Command("Help", Command.ITEM, 0);

        }
        return helpCommand;
    }

    /**
     * Returns an initialized instance of aboutForm component.
     *
     * @return the initialized component instance
     */
    public Form getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new Form("", new Item[]{});
        }
        return aboutForm;
    }

    /**
     * Returns an initialized instance of itemDesc2Field component.
     *
     * @return the initialized component instance
     */
    public TextField getItemDesc2Field() {
        if (itemDesc2Field == null) {
            itemDesc2Field = new TextField("Description line 2", null, 32, TextField.ANY);
        }
        return itemDesc2Field;
    }

    /**
     * Returns an initialized instance of itemUomField component.
     *
     * @return the initialized component instance
     */
    public TextField getItemUomField() {
        if (itemUomField == null) {
            itemUomField = new TextField("Unit of Measure", null, 32, TextField.ANY);
        }
        return itemUomField;
    }

    /**
     * Returns an initialized instance of changeSalesPriceField component.
     *
     * @return the initialized component instance
     */
    public TextField getChangeSalesPriceField() {
        if (changeSalesPriceField == null) {
            changeSalesPriceField = new TextField("Sales Price", null, 32, TextField.DECIMAL);
        }
        return changeSalesPriceField;
    }

    /**
     * Returns an initialized instance of sendCardCommand component.
     *
     * @return the initialized component instance
     */
    public Command getSendCardCommand() {
        if (sendCardCommand == null) {
            sendCardCommand = new Command("Send Card", "Send Business Card", Command.ITEM, 0);

        }
        return sendCardCommand;
    }

    /**
     * Returns an initialized instance of testCommand component.
     *
     * @return the initialized component instance
     */
    public Command getTestCommand() {
        if (testCommand == null) {
            testCommand = new Command("TEST", Command.OK, 0);

        }
        return testCommand;
    }

    /**
     * One error alert is reused. Its title and text are replaced on each call, and it stays until
     * dismissed.
     */
    public Alert getErrorAlert(String head, String mess) {
        if (errorAlert == null) {
            errorAlert = new Alert(head, mess, null, AlertType.ERROR);
            errorAlert.setTimeout(Alert.FOREVER);
        } else {
            errorAlert.setTitle(head);
            errorAlert.setString(mess);
        }

        return errorAlert;
    }

    /**
     * Returns true when any check fails, and validationMsg then holds one line per failure. The
     * buffer is shared with checkItem and checkCustform, so it is emptied first.
     */
    public boolean checkCodetails() {
        boolean failed = false;
        validationMsg.delete(0, validationMsg.length());
        System.out.println("check co details ");
        if (nameField.size() == 0) {
            validationMsg.append("Name cannot be blank\n");
            failed = true;
        }

        if (postCodeField.size() == 0) {
            validationMsg.append("Postcode cannot be blank\n");
            failed = true;
        }
        if (telField.size() == 0) {
            validationMsg.append("Tel No cannot be blank\n");
            failed = true;
        }
        // An empty tax rate is filled with 0, as the field starts, so that saving parses it.
        zeroIfEmpty(vatRateField);

        return failed;
    }

    /**
     * Returns true when any check fails. Cost may be 0, but the sell price must not be, and at
     * least one of quantity and billing time must be non-zero.
     */
    public boolean checkItem() {
        boolean failed = false;
        validationMsg.delete(0, validationMsg.length());
        System.out.println("in check Item ");
        if (itemNoField.size() == 0) {
            validationMsg.append("Item No cannot be blank\n");
            failed = true;
        }
        if (itemDescField.size() == 0) {
            validationMsg.append("Description cannot be blank\n");
            failed = true;
        }
        // Empty cost, sell price, quantity and billing time fields are filled with 0 so that the
        // checks below and the Float.parseFloat calls for Enter and Update Item get a number.
        zeroIfEmpty(itemCostField);
        zeroIfEmpty(itemSellPriceField);
        zeroIfEmpty(itemQtyField);
        zeroIfEmpty(itemBillTimeField);
        System.out.println("txt12 " + itemCostField.getString());
        System.out.println("txt13 " + itemSellPriceField.getString());
        double sellPrice = Double.parseDouble(itemSellPriceField.getString());
        System.out.println("sp " + sellPrice);
        if (sellPrice == 0d) {
            validationMsg.append("Sell Price cannot be 0\n");
            failed = true;
        }
        double qty = Double.parseDouble(itemQtyField.getString());
        System.out.println("q " + qty);
        double billTime = Double.parseDouble(itemBillTimeField.getString());
        System.out.println("bt " + billTime);
        // With both quantity and billing time at 0 or empty, the item would have no quantity or
        // time to price.
        if ((qty == 0d || itemQtyField.size() == 0) && (billTime == 0d || itemBillTimeField.size() == 0)) {
            validationMsg.append("If qty = 0 Bill time cannot be 0\n");
            failed = true;
        }
        // This test is the same as the one above, so whenever it holds both messages are appended
        // together.
        if ((billTime == 0d || itemBillTimeField.size() == 0) && (qty == 0d || itemQtyField.size() == 0)) {
            validationMsg.append("If Billtime = 0 Qty cannot be 0\n");
            failed = true;
        }
        System.out.println("out check Item " + failed);



        return failed;
    }

    /**
     * Returns true when a check fails. A quote cannot go out without a mobile number or a company
     * name loaded into userTable.
     */
    public boolean checkCustform() {
        boolean failed = false;
        validationMsg.delete(0, validationMsg.length());
        if (customerMobileField.size() == 0) {
            validationMsg.append("Tel No cannot be blank\n");
            failed = true;
        }
        // userTable is empty until loadUserTable runs and after Clear Company detail, so this
        // fails in both cases.
        if (userTable.get("name") == null) {
            validationMsg.append("Company Name is blank\n");
            failed = true;
        }
        return failed;
    }

    public Form getAbout(Command command) {
        if (aboutForm == null) {
            ImageItem logo = new ImageItem(null, getLogoImage(), Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER, "logo");
            aboutForm = new Form("");
            aboutForm.append(logo);
            aboutOkCommand = new Command("Ok", Command.CANCEL, 0);
            aboutForm.addCommand(aboutOkCommand);
            aboutForm.setCommandListener(this);
            if (command == aboutCommand) {
                aboutForm.setTitle("About");
                aboutForm.append("\n Copyright Examplesoft " + "\n Made in Yorkshire 2012");
                aboutForm.append("\n QuoteBuilderlite Version 1.0 UK");
                aboutForm.append("\nhttp://www.examplesoft.example");

            }
        }
        return aboutForm;

    }

    public Form getHelp(Command command) {
        if (helpForm == null) {
            helpForm = new Form("");
            helpOkCommand = new Command("Ok", Command.CANCEL, 0);
            helpForm.addCommand(helpOkCommand);
            helpForm.setCommandListener(this);
            if (command == helpCommand) {
                helpForm.setTitle("Help");
                helpForm.append("\n Copyright Examplesoft 2011\n");
                helpForm.append("\n QuoteBuilder can build quotations from your items and send them to customers as sms messages.\n");
                helpForm.append("\n Company Details:-");
                helpForm.append("\n Add Name, address details(not compulsory)");
                helpForm.append("\n This will come through onto the sms");
                helpForm.append("\n Tel No and Tax - VAT in Uk, sales tax in other places\n");
                helpForm.append("\n Items:-");
                helpForm.append("\n Add items or services");
                helpForm.append("\n Cost can be 0 and can be used for sub contracts");
                helpForm.append("\n Quantity or Billing time cannot be 0, one of which must be entered");
                helpForm.append("\n Items can be deleted or updated via the options");
                helpForm.append("\n Once you entered your items they can be viewed in the item list");
                helpForm.append("\n by clicking an item, this will add them to the order you can then change the quantity/time/price or delete from the quote");
                helpForm.append("\n Once you are happy press confirm from the order list");
                helpForm.append("\n You can then enter the customers Tel No and some extra text and send them your quotation\n");
                helpForm.append("\n DB Maintain:- Use with caution! as these are to delete your details or all your items");


            }

        }
        return helpForm;
    }

    /**
     * Appends one line per quote line plus order, VAT and grand totals to the order list.
     */
    private void fillOrderList() {
        String orderString = "";
        int size = quoteLines.size();
        // The first quoteLines.size() rows mirror quoteLines in order. The last three rows are the
        // order, VAT and grand totals, so a row index is a quoteLines index only when it is below
        // size.
        for (int x = 0; x < size; x++) {
            orderLine = (itemdata) quoteLines.elementAt(x);
            if (orderLine.getQty() == 0) {
                // Time-billed rows read "description price time", and quantity rows read
                // "description price qty". For example: "Fitting 40.0 1.5".
                orderString = (orderLine.getItemDesc().trim() + " " + orderLine.getsPrice() + " " + orderLine.getWorktime());
            } else {
                orderString = (orderLine.getItemDesc().trim() + " " + orderLine.getsPrice() + " " + orderLine.getQty());
            }
            orderListScreen.append(orderString, null);
        }
        orderListScreen.append("Order " + Float.toString(orderTotal), null);
        // calcVat must run before calcGrandTotal, because it stores vatAmount, which
        // calcGrandTotal adds to orderTotal.
        orderListScreen.append("Vat " + Float.toString(calcVat(vatRate)), null);
        orderListScreen.append("Total " + Float.toString(calcGrandTotal()), null);

    }

    /**
     * Returns orderTotal times vatRate and stores the result in vatAmount. With a rate of 0.2, an
     * order of 120.0 gives 24.0. The argument is only tested for 0 and is not itself applied.
     */
    private float calcVat(double vatRate1) {
        // A rate of 0 may mean the company record was not loaded at start. The rate is re-read
        // from userDetails on each call while it stays 0.
        if (vatRate1 == 0) {
            vatRate = (userDetails.getVatrate() / 100.0);
        }
        vatAmount = (orderTotal * (float) vatRate);
        return vatAmount;
    }

    /**
     * Relies on vatAmount from the latest calcVat call. For example, 120.0 plus 24.0 gives 144.0.
     */
    private float calcGrandTotal() {
        grandTotal = orderTotal + vatAmount;
        return grandTotal;

    }

    /**
     * Builds the SMS text from the company details, the quote lines and the totals.
     */
    private void buildSmsText() {
        //add company name
        if (userTable.get("name") != null) {
            if (smsText != null) {
                smsText.delete(0, smsText.length());
                // The company line is name, telephone and postcode taken from userTable.
                smsText.append(" \n" + userTable.get("name") + " " + userTable.get("telno") + ", " + userTable.get("pcode"));
            } else {
                smsFallback.append(" \n" + userTable.get("name") + " " + userTable.get("telno") + ", " + userTable.get("pcode"));
            }
        } else {
            if (smsText != null) {
                smsText.delete(0, smsText.length());
                smsText.append("User details not entered..");
            } else {
                smsFallback.append("User details not entered..");
            }
        }
        int size = quoteLines.size();
        for (int x = 0; x < size; x++) {
            orderLine = (itemdata) quoteLines.elementAt(x);
            // Time-billed lines carry the price and time. Quantity lines carry the quantity only,
            // with no price.
            if (orderLine.getQty() == 0) {
                smsText.append(" \n" + orderLine.getItemno().trim() + " " + orderLine.getItemDesc().trim() + " Price " + orderLine.getsPrice() + " Time- " + orderLine.getWorktime());
            } else {
                smsText.append(" \n" + orderLine.getItemno() + " " + orderLine.getItemDesc().trim() + " Qty- " + orderLine.getQty());
            }
        }
        // The totals go last. calcVat runs before calcGrandTotal for the same reason as in
        // fillOrderList.
        smsText.append(" \n Order Total= " + orderTotal);
        smsText.append(" \n Vat Total= " + calcVat(vatRate));
        smsText.append(" \n Grand Total= " + calcGrandTotal());

    }

    /**
     * Puts 0 into a numeric field left empty, so that it parses as a number.
     */
    private void zeroIfEmpty(TextField field) {
        if (field.size() == 0) {
            field.setString(String.valueOf(0));
        }
    }

    private void clearItemFields() {

        itemNoField.delete(0, itemNoField.size());
        itemDescField.delete(0, itemDescField.size());
        // Numeric fields are reset to "0" rather than emptied, so that the parse calls in
        // checkItem and commandAction receive a number.
        itemCostField.setString(String.valueOf(0));
        itemSellPriceField.setString(String.valueOf(0));
        itemQtyField.setString(String.valueOf(0));
        itemBillTimeField.setString(String.valueOf(0));
        itemDesc2Field.delete(0, itemDesc2Field.size());
        itemUomField.delete(0, itemUomField.size());
        System.out.println("clear item form");
    }

    /**
     * Reloads all items from the item store and shows them in the item list.
     */
    private void loadItemList() {
        // allItems is replaced wholesale by the store's contents. Row x of itemListScreen and
        // element x of allItems are built in the same order, and the index lookups elsewhere
        // depend on that.
        try {
            if (allItems.size() > 0) {
                allItems.removeAllElements();
            }
            allItems = itemDB.getRecord();


        } catch (IOException i) {
            i.printStackTrace();

        }
        itemListScreen.deleteAll();
        int size = allItems.size();
        // lineText2 is declared outside the loop. An item with both quantity and time at 0
        // therefore shows the previous item's text. When both are non-zero, the time text wins
        // because it is assigned second.
        String lineText2 = "";
        for (int x = 0; x < size; x++) {
            // The loop reuses selectedItem as its cursor. After any reload it holds the last item
            // in the store, or keeps its earlier value when the store is empty. Callers that need
            // the chosen item re-read it from allItems by index.
            selectedItem = (itemdata) allItems.elementAt(x);
            if (selectedItem.getQty() != 0) {
                lineText2 = ("Qty=" + selectedItem.getQty());
            }
            if (selectedItem.getWorktime() != 0) {
                lineText2 = ("Time=" + selectedItem.getWorktime());
            }
            String lineText = (selectedItem.getItemno() + " " + selectedItem.getItemDesc() + " " + lineText2 + " " + selectedItem.getsPrice());
            itemListScreen.append(lineText, null);

        }
    }

    /**
     * Clears and refills the shared userTable and returns that same object. The keys here must
     * match those read in fillCompanyFields and buildSmsText.
     */
    private Hashtable loadUserTable() {
        userTable.clear();
        System.out.println("setUser = " + userDetails.getName());
        userTable.put("name", userDetails.getName());
        userTable.put("addr1", userDetails.getAddress1());
        userTable.put("addr2", userDetails.getAddress2());
        userTable.put("addr3", userDetails.getAddress3());
        userTable.put("descn", userDetails.getAddress4());
        userTable.put("telno", userDetails.getTelephoneno());
        userTable.put("pcode", userDetails.getPostcode());
        userTable.put("vat", userDetails.getVattoString());
        // The id is stored as an Integer, the only entry that is not a String.
        userTable.put("id", new Integer(userDetails.getId()));
        if (userDetails.getVatrate() != vatRate) {
            vatRate = (userDetails.getVatrate() / 100.0);
        }


        return userTable;
    }

    public Ticker setTicker() {
        return ticker;
    }
    private SplashScreen splashScreen;
    private Form companyForm;
    private TextField nameField;
    private TextField address1Field;
    private TextField descriptionField;
    private TextField postCodeField;
    private TextField address2Field;
    private TextField address3Field;
    private TextField vatRateField;
    private Ticker ticker;
    private Command businessDetailsCommand;
    private Command addCompanyCommand;
    private TextField telField;
    private Command companyBackCommand;
    private List itemListScreen;
    private Command itemListCommand;
    private TextBox qtyBox;
    private Command orderCommand;
    private Command addToQuoteOkCommand;
    private List orderListScreen;
    private Command confirmCommand;
    private Form changeLineForm;
    private TextField changeQtyField;
    private Command cancelChangeCommand;
    private Command updateQtyCommand;
    private Command deleteLineCommand;
    private TextField orderLineField;
    private Command changeDelLineCommand;
    private Command backOrderCommand;
    private Command addItemsCommand;
    private Form itemForm;
    private Command enterCommand;
    private Command cancelItemCommand;
    private Command finishCommand;
    private TextField itemNoField;
    private TextField itemDescField;
    private TextField itemCostField;
    private TextField itemSellPriceField;
    private TextField itemQtyField;
    private TextField itemBillTimeField;
    private Form customerForm;
    private Command sendQuoteCommand;
    private Command cancelCustomerCommand;
    private TextField customerMobileField;
    private TextField extraTextField;
    private Command addItemCommand;
    private Command changeDeleteCommand;
    private Command updateItemCommand;
    private Command deleteItemCommand;
    private Command addToQuoteCommand;
    private Command cancelAddToQuoteCommand;
    private Command cancelItemListCommand;
    private Command dbMaintainCommand;
    private Alert clearDbAlert;
    private Command clearCompanyCommand;
    private Command clearItemCommand;
    private Command cancelAlertCommand;
    private Form mainForm;
    private Command exitCommand;
    private Command clearQuoteCommand;
    private Form aboutForm;
    private Command aboutCommand;
    private Form helpForm;
    private Command helpCommand;
    private TextField itemUomField;
    private TextField itemDesc2Field;
    private TextField changeSalesPriceField;
    private Command sendCardCommand;
    private Command testCommand;
    private Image splashImage;

    public void startApp() {
        // startMIDlet runs only on the first start. A resume after pauseApp calls resumeMIDlet,
        // which does nothing.
        if (paused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }
        paused = false;
    }

   public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void pauseApp() {
        paused = true;
    }

    public void destroyApp(boolean conditional) {
    }

    public void exitMIDlet() {
        // A null screen tells the device the application wants to go to the background, and no
        // previous screen is recorded for it.
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }
}
