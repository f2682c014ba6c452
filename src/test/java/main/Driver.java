/*
 * Drives QuoteBuilderlite through headless MicroEmulator by calling its commandAction directly,
 * then waiting for the display before looking at the screen. start must run before any other
 * helper, because every helper reads the static app it sets. Each call of start launches a new
 * MIDlet and replaces app and firstScreen. Every helper that runs a command returns the screen
 * that is current once the display has caught up. That is how tests chain steps such as itemList,
 * then select, then Add to Quote.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.netbeans.microedition.lcdui.SplashScreen;

/**
 * Starts QuoteBuilderlite in headless MicroEmulator and drives it as its screens do: commands
 * from the MIDlet's own getters, text typed into its own fields.
 */
public abstract class Driver {

    protected static QuoteBuilderlite app;
    protected static Displayable firstScreen;

    protected static void start(String rms) throws Exception {
        // No window is opened, so the tests can run without a screen.
        System.setProperty("java.awt.headless", "true");
        // rms is "memory" or "file" in these tests. The system class loader is asked for so that
        // the MIDlet instance is of the class the test compiled against, which the cast below
        // needs.
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "main.QuoteBuilderlite"});
        app = (QuoteBuilderlite) MIDletBridge.getCurrentMIDlet();
        // firstScreen is taken before the splash is dismissed, so a test can still check the
        // splash.
        firstScreen = settle();
        cmd(SplashScreen.DISMISS_COMMAND, app.getSplashScreen());
    }

    /** Waits until the display has handled every change asked of it; returns the current screen. */
    protected static Displayable settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A runnable queued with callSerially runs on the event thread after the work already
        // queued there. Its countdown therefore marks the point where earlier setCurrent calls are
        // done.
        app.getDisplay().callSerially(done::countDown);
        // If nothing has run within 5 seconds, the test fails instead of hanging.
        assertTrue("the display stopped handling events", done.await(5, TimeUnit.SECONDS));
        return app.getDisplay().getCurrent();
    }

    protected static Displayable cmd(Command command, Displayable screen) throws InterruptedException {
        app.commandAction(command, screen);
        return settle();
    }

    /** Runs a command as MicroEmulator's soft-key menu does: the menu shows, hands the screen back, runs it. */
    protected static Displayable menu(Command command, Displayable screen) throws InterruptedException {
        // A throwaway list takes the screen, as the soft-key menu would, so the app sees its
        // screen leave and come back before the command runs.
        app.getDisplay().setCurrent(new List("Menu", List.IMPLICIT));
        // The settle here keeps the two setCurrent calls in order.
        settle();
        app.getDisplay().setCurrent(screen);
        return cmd(command, screen);
    }

    protected static Displayable company(String name, String postcode, String tel, String vat) throws Exception {
        // Returns the main form after a valid Add, or the validation Alert after an invalid one.
        Form form = (Form) cmd(app.getBusinessDetailsCommand(), app.getMain());
        app.getNameField().setString(name);
        app.getPostCodeField().setString(postcode);
        app.getTelField().setString(tel);
        app.getVatRateField().setString(vat);
        return cmd(app.getAddCompanyCommand(), form);
    }

    /** Add Items, fill the form, Enter: returns what shows after Enter. */
    protected static Displayable item(String no, String desc, String price, String qty, String time) throws Exception {
        Form form = (Form) cmd(app.getAddItemsCommand(), app.getMain());
        type(no, desc, price, qty, time);
        return cmd(app.getEnterCommand(), form);
    }

    /**
     * Only fills the item fields and submits nothing, so tests can look at the form before
     * pressing Enter.
     */
    protected static void type(String no, String desc, String price, String qty, String time) {
        app.getItemNoField().setString(no);
        app.getItemDescField().setString(desc);
        app.getItemSellPriceField().setString(price);
        app.getItemQtyField().setString(qty);
        app.getItemBillTimeField().setString(time);
    }

    protected static List itemList() throws Exception {
        // The item list is reached through the menu from the main form.
        return (List) menu(app.getItemListCommand(), app.getMain());
    }

    protected static List select(List list, String rowStart) {
        for (int i = 0; i < list.size(); i++) {
            // Matching is on the row's start. quote appends a space to the item number, so "P1"
            // does not select a row "P10 ...".
            if (list.getString(i).startsWith(rowStart)) {
                list.setSelectedIndex(i, true);
                return list;
            }
        }
        // The message lists every row, so a failing test shows what was on screen.
        throw new AssertionError("no row " + rowStart + " in " + rows(list));
    }

    /** Item List, select the item, Add to Quote, type the quantity, Ok. */
    protected static void quote(String itemNo, String qty) throws Exception {
        TextBox box = (TextBox) cmd(app.getAddToQuoteCommand(), select(itemList(), itemNo + " "));
        box.setString(qty);
        cmd(app.getAddToQuoteOkCommand(), box);
    }

    protected static List orderList() throws Exception {
        // Each call first opens the item list, because the order list is reached from there.
        return (List) menu(app.getOrderCommand(), itemList());
    }

    protected static java.util.List<String> rows(List list) {
        java.util.List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.getString(i));
        }
        return rows;
    }

    protected static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                // Each StringItem's text is followed by '|', and other items are skipped. A check
                // for "No file errors|" therefore matches the whole item rather than a prefix.
                text.append(((StringItem) form.get(i)).getText()).append('|');
            }
        }
        return text.toString();
    }

    /** The command the screen offers its user under that label, or null. */
    protected static Command softKey(Displayable screen, String label) throws Exception {
        // getCommands is not public on Displayable, so it is fetched by reflection and made
        // accessible. It returns the screen's commands as a Vector.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        // Null lets a test assert that a soft key is absent.
        return null;
    }

    /** DB Maintain: clears the company and all items, then the quote. */
    protected static void clearAll() throws Exception {
        // Both clear commands run against the one DB Maintain alert before it is cancelled.
        Alert alert = (Alert) menu(app.getDbMaintainCommand(), app.getMain());
        cmd(app.getClearCompanyCommand(), alert);
        cmd(app.getClearItemCommand(), alert);
        cmd(app.getCancelAlertCommand(), alert);
        // Clear Quote is run from the order list screen, as the menu would run it there.
        menu(app.getClearQuoteCommand(), app.getOrderlist());
    }
}
