/*
 * Checks the rules behind the jobs against one memory-store MIDlet that every test shares, emptied
 * by clearAll before each test. Covered here are the validation alerts and their message order,
 * billing by quantity or by time, and VAT and total arithmetic after changes. Also covered are
 * rows and blank figures that leave the quote unchanged, the six-row item list, and sends refused
 * or failing. For sends, the sms.outbox property decides where the SMS connection writes, which
 * lets a test see whether anything was sent.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: validation, billing, VAT and totals, the lite limit, sending. */
public class RulesTest extends Driver {

    @BeforeClass
    public static void startApp() throws Exception {
        start("memory");
    }

    @Before
    public void emptyStores() throws Exception {
        clearAll();
    }

    @Test
    public void itemNeedsNumberDescriptionPriceAndQuantityOrTime() throws Exception {
        // With every field blank or zero, all five messages appear, one per line, in the order
        // shown.
        Alert alert = (Alert) item("", "", "0", "0", "0");
        assertEquals("Items", alert.getTitle());
        assertEquals("Item No cannot be blank\nDescription cannot be blank\nSell Price cannot be 0\n"
                + "If qty = 0 Bill time cannot be 0\nIf Billtime = 0 Qty cannot be 0\n", alert.getString());
        alert = (Alert) item("P100", "Tap washer", "12.5", "0", "0");
        // With quantity and time both 0, only the two quantity/time messages remain.
        assertEquals("If qty = 0 Bill time cannot be 0\nIf Billtime = 0 Qty cannot be 0\n", alert.getString());
        // A refused Enter stores nothing.
        assertEquals(0, itemList().size());
        item("L1", "Labour", "40", "0", "1.5");
        Form form = (Form) cmd(app.getChangeDeleteCommand(), select(itemList(), "L1"));
        app.getItemSellPriceField().setString("");
        // A blank price on update is refused with the same Items alert, and the stored item is
        // unchanged.
        assertEquals("Items", cmd(app.getUpdateItemCommand(), form).getTitle());
        assertEquals(Arrays.asList("L1 Labour Time=1.5 40.0"), rows(itemList()));
        form = (Form) cmd(app.getAddItemsCommand(), app.getMain());
        assertNull(softKey(form, "Delete Item"));
        // A blank price counts as 0 and is refused. A blank quantity with time 2 passes.
        type("P100", "Tap washer", "", "", "2");
        alert = (Alert) cmd(app.getEnterCommand(), form);
        assertEquals("Sell Price cannot be 0\n", alert.getString());
        assertEquals("Tap washer", app.getItemDescField().getString());
        // After the alert, the typed fields are kept and Enter is still offered, so the user can
        // correct and resubmit.
        assertSame(app.getEnterCommand(), softKey(form, "Enter"));
    }

    @Test
    public void companyNeedsNamePostcodeAndTelephone() throws Exception {
        Alert alert = (Alert) company("", "", "", "20");
        assertEquals("Co details", alert.getTitle());
        assertEquals("Name cannot be blank\nPostcode cannot be blank\nTel No cannot be blank\n", alert.getString());
        Form details = (Form) cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertSame(app.getAddCompanyCommand(), softKey(details, "Add"));
        // A blank VAT rate does not block adding the company.
        assertEquals("Examplesoft: QuoteBuilderlite", company("Acme Plumbing", "LS1 4AB", "01134960000", "").getTitle());
    }

    @Test
    public void itemStoredWithoutQuantityIsBilledByTime() throws Exception {
        // VAT 0 keeps the totals down to the items alone.
        company("Acme Plumbing", "LS1 4AB", "01134960000", "0");
        item("P100", "Tap washer", "10", "2", "0");
        item("L1", "Labour", "40", "0", "1.5");
        quote("P100", "3");
        quote("L1", "3");
        Form customer = (Form) cmd(app.getConfirmCommand(), orderList());
        String message = ((StringItem) customer.get(2)).getText();
        // P100 was stored with a quantity and is billed as Qty- 3.0. L1 was stored with quantity 0
        // and is billed by time, shown as Price 40.0 Time- 3.0. Worked example: 10 × 3 + 40 × 3 =
        // 150.
        assertTrue(message, message.contains("\nP100 Tap washer Qty- 3.0 \nL1 Labour Price 40.0 Time- 3.0 \n Order Total= 150.0"));
        List order = orderList();
        order.setSelectedIndex(1, true);
        Form change = (Form) cmd(app.getChangeDelLineCommand(), order);
        // Row 1 is the time-billed L1 line, and its figure shows as 3.0.
        assertEquals("3.0", app.getChangeQtyField().getString());
        order = (List) cmd(app.getDeleteLineCommand(), change);
        // After deleting L1, 10 × 3 = 30, VAT 0, total 30.
        assertEquals(Arrays.asList("Tap washer 10.0 3.0", "Order 30.0", "Vat 0.0", "Total 30.0"), rows(order));
    }

    @Test
    public void totalsFollowPriceAndQuantityChanges() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        Form change = (Form) cmd(app.getChangeDelLineCommand(), orderList());
        app.getChangeSalesPriceField().setString("8");
        List order = (List) cmd(app.getUpdateQtyCommand(), change);
        // Worked example for a price change only: 8 × 2 = 16, VAT 3.2, total 19.2.
        assertEquals(Arrays.asList("Tap washer 8.0 2.0", "Order 16.0", "Vat 3.2", "Total 19.2"), rows(order));
        change = (Form) cmd(app.getChangeDelLineCommand(), order);
        app.getChangeQtyField().setString("3");
        app.getChangeSalesPriceField().setString("5");
        order = (List) cmd(app.getUpdateQtyCommand(), change);
        // Worked example for both changed together: 5 × 3 = 15, VAT 3.0, total 18.0.
        assertEquals(Arrays.asList("Tap washer 5.0 3.0", "Order 15.0", "Vat 3.0", "Total 18.0"), rows(order));
    }

    @Test
    public void emptyFiguresAndTotalRowsChangeNoLine() throws Exception {
        List items = itemList();
        // With no items, Add to Quote stays on the item list.
        assertSame(items, cmd(app.getAddToQuoteCommand(), items));
        item("P100", "Tap washer", "10", "1", "0");
        TextBox box = (TextBox) cmd(app.getAddToQuoteCommand(), select(itemList(), "P100"));
        box.setString("");
        // A blank quantity keeps the box up and adds nothing.
        assertSame(box, cmd(app.getAddToQuoteOkCommand(), box));
        box.setString("2");
        cmd(app.getAddToQuoteOkCommand(), box);
        List order = orderList();
        // Row 1 is the Order total row. Change/Del on it stays on the order list.
        order.setSelectedIndex(1, true);
        assertSame(order, cmd(app.getChangeDelLineCommand(), order));
        order.setSelectedIndex(0, true);
        Form change = (Form) cmd(app.getChangeDelLineCommand(), order);
        app.getChangeQtyField().setString("");
        // A blank quantity on update keeps the change form up.
        assertSame(change, cmd(app.getUpdateQtyCommand(), change));
        // The line and the Order row still show the earlier 10 × 2 = 20.
        assertEquals(Arrays.asList("Tap washer 10.0 2.0", "Order 20.0"), rows(orderList()).subList(0, 2));
    }

    @Test
    public void itemListShowsAtMostSixItems() throws Exception {
        for (int i = 1; i <= 7; i++) {
            item("P" + i, "Part " + i, "1", "1", "0");
        }
        // Seven items are entered, but the list shows six.
        assertEquals(6, itemList().size());
    }

    @Test
    public void sendIsRefusedWithoutNumberOrCompany() throws Exception {
        File outbox = new File(Files.createTempDirectory("sms").toFile(), "outbox");
        // The outbox sits in a new empty folder, so its existence later tells whether anything was
        // sent.
        System.setProperty("sms.outbox", outbox.getPath());
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        Form customer = (Form) cmd(app.getConfirmCommand(), orderList());
        app.getCustomerMobileField().setString("");
        Alert alert = (Alert) cmd(app.getSendQuoteCommand(), customer);
        assertEquals("SMS", alert.getTitle());
        // clearAll removed the company, so both the blank number and the missing company are
        // reported.
        assertEquals("Tel No cannot be blank\nCompany Name is blank\n", alert.getString());
        assertEquals("Quote/ Order", cmd(app.getCancelCustomerCommand(), customer).getTitle());
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        // The same customer form is reused after the company is added, and only the blank number
        // is reported now.
        alert = (Alert) cmd(app.getSendQuoteCommand(), customer);
        assertEquals("Tel No cannot be blank\n", alert.getString());
        assertFalse(outbox.exists());
        assertEquals("Tap washer 10.0 2.0", orderList().getString(0));
    }

    @Test
    public void failedSendKeepsQuoteLines() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        Form customer = (Form) cmd(app.getConfirmCommand(), orderList());
        app.getCustomerMobileField().setString("07700900123");
        // The outbox path is a directory, so opening it for writing fails with an IOException.
        // sendMsg's run catches that, and its sentmsg stays "".
        System.setProperty("sms.outbox", Files.createTempDirectory("not-a-file").toString());
        cmd(app.getSendQuoteCommand(), customer);
        // After the failed send, the quote lines and totals are kept.
        assertEquals(Arrays.asList("Tap washer 10.0 2.0", "Order 20.0", "Vat 4.0", "Total 24.0"), rows(orderList()));
    }
}
