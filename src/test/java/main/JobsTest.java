/*
 * Checks each user job end to end against one MIDlet with memory record stores, started once for
 * the class. Before every test, clearAll empties the company, the items and the quote, so no test
 * depends on what an earlier one stored. Each test reaches screens through the Driver helpers,
 * then checks titles, list rows, form text and field contents. The SMS test sets the sms.outbox
 * property to a named pipe, reads what the SMS connection writes there, and checks the full
 * message text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.netbeans.microedition.lcdui.SplashScreen;

/** One test for each job, but Exit and the restart, which LifecycleTest has. */
public class JobsTest extends Driver {

    @BeforeClass
    public static void startApp() throws Exception {
        // The memory store lives only as long as this one MIDlet, which every test in the class
        // shares.
        start("memory");
    }

    @Before
    public void emptyStores() throws Exception {
        // Runs before each test so that the list row counts and totals below start from nothing.
        clearAll();
    }

    @Test
    public void startShowsSplashThenMainForm() throws Exception {
        assertTrue(firstScreen instanceof SplashScreen);
        assertEquals("Sales/Quote Builder", firstScreen.getTitle());
        assertNotNull(app.getSplashImage());
        // start has already dismissed the splash once. Dismissing it again is still expected to
        // show the main form.
        Form main = (Form) cmd(SplashScreen.DISMISS_COMMAND, app.getSplashScreen());
        assertEquals("Examplesoft: QuoteBuilderlite", main.getTitle());
        assertTrue(main.getTicker().getString().startsWith("Create quotes and send!"));
        // The form text is passed as the message, so a failure shows what the form held.
        assertTrue(text(main), text(main).contains("No file errors|"));
    }

    @Test
    public void companyDetailsAreStoredAndShown() throws Exception {
        Form main = (Form) company("Acme Plumbing", "LS1 4AB", "0113 496 0000", "20");
        assertEquals("Examplesoft: QuoteBuilderlite", main.getTitle());
        // No detail message is shown after a valid Add.
        assertFalse(text(main), text(main).contains("Detail Msg"));
        // The field is blanked first, so the name checked below has to come back from the stored
        // details rather than linger in the field.
        app.getNameField().setString("");
        Form details = (Form) cmd(app.getBusinessDetailsCommand(), main);
        assertEquals("Acme Plumbing", app.getNameField().getString());
        assertEquals("LS1 4AB", app.getPostCodeField().getString());
        assertEquals("0113 496 0000", app.getTelField().getString());
        // Once a company is stored, the details form offers no Add soft key.
        assertNull(softKey(details, "Add"));
    }

    @Test
    public void severalItemsAreAddedInARow() throws Exception {
        Form form = (Form) cmd(app.getAddItemsCommand(), app.getMain());
        type("P100", "Tap washer", "12.5", "2", "0");
        // Enter stays on the same form and empties its fields, ready for the next item.
        assertSame(form, cmd(app.getEnterCommand(), form));
        assertEquals("", app.getItemNoField().getString());
        // Quantity 0 with time 1.5 is a time-billed item.
        type("L1", "Labour", "40", "0", "1.5");
        assertSame(form, cmd(app.getEnterCommand(), form));
        assertEquals("Examplesoft: QuoteBuilderlite", cmd(app.getFinishCommand(), form).getTitle());
        assertEquals(2, itemList().size());
    }

    @Test
    public void itemListShowsEachStoredItem() throws Exception {
        item("P100", "Tap washer", "12.5", "2", "0");
        item("L1", "Labour", "40", "0", "1.5");
        java.util.List<String> rows = rows(itemList());
        // A row is number, description, then Qty= or Time=, then price, with figures shown as
        // doubles. For example, "2" becomes Qty=2.0 and "40" becomes 40.0. A quantity of 0 shows
        // the time instead.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "P100 Tap washer Qty=2.0 12.5", "L1 Labour Time=1.5 40.0")));
    }

    @Test
    public void changedItemIsStoredAndListed() throws Exception {
        item("P100", "Tap washer", "12.5", "2", "0");
        Form form = (Form) cmd(app.getChangeDeleteCommand(), select(itemList(), "P100"));
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-2);   // the keypad's down key
        assertEquals("Tap washer", app.getItemDescField().getString());
        app.getItemDescField().setString("Tap washer 15mm");
        app.getItemQtyField().setString("5");
        cmd(app.getUpdateItemCommand(), form);
        // The change replaces the item rather than adding one: there is one row, and quantity "5"
        // is shown as 5.0.
        assertEquals(Arrays.asList("P100 Tap washer 15mm Qty=5.0 12.5"), rows(itemList()));
    }

    @Test
    public void deletedItemLeavesStoreAndList() throws Exception {
        item("P100", "Tap washer", "12.5", "2", "0");
        item("L1", "Labour", "40", "0", "1.5");
        Form form = (Form) cmd(app.getChangeDeleteCommand(), select(itemList(), "P100"));
        // Delete returns straight to the item list, already without the deleted item.
        List list = (List) cmd(app.getDeleteItemCommand(), form);
        assertEquals(Arrays.asList("L1 Labour Time=1.5 40.0"), rows(list));
        assertEquals(Arrays.asList("L1 Labour Time=1.5 40.0"), rows(itemList()));
    }

    @Test
    public void itemIsAddedToQuote() throws Exception {
        item("P100", "Tap washer", "12.5", "2", "0");
        TextBox box = (TextBox) cmd(app.getAddToQuoteCommand(), select(itemList(), "P100"));
        assertEquals("Tap washer", box.getTitle());
        // The box is titled with the item description, and the quantity starts at "1".
        assertEquals("1", box.getString());
        box.setString("3");
        assertEquals("Item List", cmd(app.getAddToQuoteOkCommand(), box).getTitle());
        // An order row is description, price, then quantity.
        assertEquals("Tap washer 12.5 3.0", orderList().getString(0));
    }

    @Test
    public void orderListAddsVatAtCompanyRate() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("B7", "Boiler valve", "60", "1", "0");
        quote("B7", "2");
        // Worked example: 60 × 2 = 120. VAT at 20 is 24, and the total is 120 + 24 = 144.
        assertEquals(Arrays.asList("Boiler valve 60.0 2.0", "Order 120.0", "Vat 24.0", "Total 144.0"), rows(orderList()));
    }

    @Test
    public void changedLineUpdatesTotals() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        // No row is selected explicitly, so the first row of the order list, the only line, is the
        // one opened for change.
        Form change = (Form) cmd(app.getChangeDelLineCommand(), orderList());
        assertEquals("2.0", app.getChangeQtyField().getString());
        app.getChangeQtyField().setString("5");
        List order = (List) cmd(app.getUpdateQtyCommand(), change);
        // Worked example: 10 × 5 = 50, VAT 10, total 60.
        assertEquals(Arrays.asList("Tap washer 10.0 5.0", "Order 50.0", "Vat 10.0", "Total 60.0"), rows(order));
    }

    @Test
    public void deletedLineLeavesTotals() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("P100", "Tap washer", "10", "1", "0");
        item("B7", "Boiler valve", "60", "1", "0");
        quote("P100", "2");
        quote("B7", "1");
        List order = orderList();
        // The P100 line is selected explicitly because it is not the only line.
        order.setSelectedIndex(0, true);
        Form change = (Form) cmd(app.getChangeDelLineCommand(), order);
        order = (List) cmd(app.getDeleteLineCommand(), change);
        // After the delete only B7 remains: 60 × 1 = 60, VAT 12, total 72.
        assertEquals(Arrays.asList("Boiler valve 60.0 1.0", "Order 60.0", "Vat 12.0", "Total 72.0"), rows(order));
    }

    @Test
    public void clearedQuoteHasNoLines() throws Exception {
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        Displayable back = menu(app.getClearQuoteCommand(), orderList());
        assertEquals("Item List", back.getTitle());
        // The three total rows remain, all at 0.0, with no line above them.
        assertEquals(Arrays.asList("Order 0.0", "Vat 0.0", "Total 0.0"), rows(orderList()));
    }

    @Test
    public void quoteIsSentAsSms() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        item("P100", "Tap washer", "10", "1", "0");
        quote("P100", "2");
        Form customer = (Form) cmd(app.getConfirmCommand(), orderList());
        app.getCustomerMobileField().setString("07700900123");
        app.getExtraTextField().setString("Thanks");
        // a slow SMS service: the outbox is a pipe that takes the message only half a second later
        File pipe = new File(Files.createTempDirectory("sms").toFile(), "outbox");
        // Needs mkfifo on the path. A writer opening the pipe blocks until a reader opens it, so
        // the send cannot finish before the reader starts.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        FutureTask<byte[]> sent = new FutureTask<byte[]>(() -> {
            // The half-second sleep makes the send slow, and the test still expects the app to
            // report success and clear the quote afterwards.
            Thread.sleep(500);
            return Files.readAllBytes(pipe.toPath());
        });
        Thread reader = new Thread(sent);
        // A daemon thread, so a reader left waiting on the pipe cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The SMS connection reads this property when it sends, so it is set before the Send
        // command runs.
        System.setProperty("sms.outbox", pipe.getPath());
        Form main = (Form) cmd(app.getSendQuoteCommand(), customer);
        // The message is "To: " and the number, then the text the app built, then a blank line.
        // The text holds the extra text, the company name, telephone and postcode, and the quote
        // line. The totals are 10 × 2 = 20, VAT 4, total 24.
        assertEquals("To: 07700900123\n\nThanks \nAcme Plumbing 01134960000, LS1 4AB \nP100 Tap washer Qty- 2.0"
                + " \n Order Total= 20.0 \n Vat Total= 4.0 \n Grand Total= 24.0\n\n", new String(sent.get(5, TimeUnit.SECONDS), "UTF-8"));
        assertTrue(text(main), text(main).contains("Quote sent"));
        // A successful send empties the quote.
        assertEquals(Arrays.asList("Order 0.0", "Vat 0.0", "Total 0.0"), rows(orderList()));
    }

    @Test
    public void clearedCompanyCanBeAddedAgain() throws Exception {
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        clearAll();
        Form details = (Form) cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertEquals("", app.getNameField().getString());
        // After a clear, the same Add command object is offered again.
        assertSame(app.getAddCompanyCommand(), softKey(details, "Add"));
        company("Bolt Electrics", "YO1 7HH", "01904000000", "17.5");
        cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertEquals("Bolt Electrics", app.getNameField().getString());
        // The VAT rate is shown back as typed, "17.5".
        assertEquals("17.5", app.getVatRateField().getString());
    }

    @Test
    public void clearedItemsLeaveListEmpty() throws Exception {
        item("P100", "Tap washer", "10", "1", "0");
        item("L1", "Labour", "40", "0", "1.5");
        clearAll();
        assertEquals(0, itemList().size());
    }

    @Test
    public void aboutShowsLogoAndVersion() throws Exception {
        Form about = (Form) cmd(app.getAboutCommand(), app.getMain());
        assertEquals("About", about.getTitle());
        // The first form item is the logo image.
        assertNotNull(((ImageItem) about.get(0)).getImage());
        assertTrue(text(about).contains("QuoteBuilderlite Version 1.0 UK"));
        // The Ok soft key is found by its label and leads back to the main form.
        assertEquals("Examplesoft: QuoteBuilderlite", cmd(softKey(about, "Ok"), about).getTitle());
    }

    @Test
    public void helpShowsHelpText() throws Exception {
        Form help = (Form) cmd(app.getHelpCommand(), app.getMain());
        assertEquals("Help", help.getTitle());
        assertTrue(text(help).contains("QuoteBuilder can build quotations from your items"));
        assertEquals("Examplesoft: QuoteBuilderlite", cmd(softKey(help, "Ok"), help).getTitle());
    }
}
