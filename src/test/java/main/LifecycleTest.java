/*
 * Checks what survives a restart, using file record stores under a home folder made once for the
 * class. Each start call launches a fresh MIDlet over the same files, so data stored before it is
 * read back by the next instance. Files also outlast a single test, so most tests call clearAll
 * before storing anything.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import basicdata.userdetails;

/** Restarts and Exit: the record stores are files in a home folder of the test's own. */
public class LifecycleTest extends Driver {

    @BeforeClass
    public static void ownHome() throws Exception {
        // user.home is set before any start, so the file stores for the whole class go in a new
        // temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("quotebuilder-home").toString());
    }

    @Test
    public void companyDetailsAreReadBackAtStart() throws Exception {
        start("file");
        clearAll();
        company("Acme Plumbing", "LS1 4AB", "01134960000", "17.5");
        item("B7", "Boiler valve", "100", "1", "0");
        // The restart reads the company and the item back from the files.
        start("file");
        Form details = (Form) cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertEquals("Acme Plumbing", app.getNameField().getString());
        assertEquals("01134960000", app.getTelField().getString());
        assertNull(softKey(details, "Add"));
        quote("B7", "1");
        // Worked example: VAT at 17.5 on 100 is 17.5, giving a total of 117.5.
        assertEquals(Arrays.asList("Boiler valve 100.0 1.0", "Order 100.0", "Vat 17.5", "Total 117.5"), rows(orderList()));
    }

    @Test
    public void latestCompanyRecordIsReadBack() throws Exception {
        start("file");
        clearAll();
        // Writes the company store directly, under the same store name that the raw test below
        // opens.
        userdetails details = new userdetails("compdetails");
        details.addNewDetails("Acme Plumbing", "", "", "", "", "LS1 4AB", "01134960000", "20", "");
        details.addNewDetails("Bolt Electrics", "", "", "", "", "YO1 7HH", "01904000000", "17.5", "");
        assertEquals(2, details.getId());
        // Deleting record 1 leaves only the second record, whose name the restarted MIDlet must
        // show.
        details.deleteRecord(1);
        start("file");
        cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertEquals("Bolt Electrics", app.getNameField().getString());
    }

    @Test
    public void firstNewItemFormOffersNoDelete() throws Exception {
        start("file");
        // The item list is opened first, right after a fresh start.
        itemList();
        assertNull(softKey(cmd(app.getAddItemsCommand(), app.getMain()), "Delete Item"));
    }

    @Test
    public void unreadableCompanyIsShownAsFileError() throws Exception {
        start("file");
        clearAll();
        RecordStore store = RecordStore.openRecordStore("compdetails", true);
        // Three arbitrary bytes make a record that the test expects start to report as a file
        // error rather than fail on.
        store.addRecord(new byte[] {0, 1, (byte) 0xFF}, 0, 3);
        store.closeRecordStore();
        start("file");
        assertTrue(text(app.getMain()), text(app.getMain()).contains("File error"));
        item("P1", "Part", "5", "1", "0");
        // The file error on the company store does not stop items from being stored.
        assertEquals(1, itemList().size());
    }

    @Test
    public void companyClearedRightAfterStartStaysCleared() throws Exception {
        start("file");
        company("Acme Plumbing", "LS1 4AB", "01134960000", "20");
        start("file");
        // DB Maintain is run straight after the restart, without the menu step and without
        // clearing the items or the quote.
        Alert alert = (Alert) cmd(app.getDbMaintainCommand(), app.getMain());
        cmd(app.getClearCompanyCommand(), alert);
        cmd(app.getCancelAlertCommand(), alert);
        start("file");
        Form details = (Form) cmd(app.getBusinessDetailsCommand(), app.getMain());
        assertEquals("", app.getNameField().getString());
        assertSame(app.getAddCompanyCommand(), softKey(details, "Add"));
    }

    @Test
    public void clearedItemsStayCleared() throws Exception {
        start("file");
        item("P1", "Old part", "5", "1", "0");
        clearAll();
        assertEquals(0, itemList().size());
        item("P2", "New part", "7", "1", "0");
        start("file");
        // Only the item added after the clear comes back after the restart.
        assertEquals(Arrays.asList("P2 New part Qty=1.0 7.0"), rows(itemList()));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start("file");
        app.commandAction(app.getExitCommand(), app.getMain());
        // A null context means the emulator no longer holds the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(app));
    }
}
