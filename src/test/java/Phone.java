/*
 * Shared base of the UI tests. startOnMenu starts BillingManager in headless MicroEmulator when
 * none is running. Before each test it deletes the three record stores and calls startApp, so
 * every test begins on the main menu. Screens change on other threads, so waitFor polls for a
 * screen type and press polls for a command label, each giving up after about ten seconds. item,
 * check, dateField, rows and select act on whatever form or list waitFor returns, while currency,
 * category and expense write straight to the stores through the model classes.
 */
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Assert;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs BillingManager in this JVM on headless MicroEmulator (records in memory) and
 * drives its screens with their own commands, as the phone delivers them.
 */
public abstract class Phone {
	/**
	 * The running MIDlet, kept across tests because the emulator is started again only after a
	 * test has exited it.
	 */
	static BillingManager midlet;

	// Each test starts on McDUCK MENU with empty record stores, the MIDlet started again if a test ended it
	@Before
	public void startOnMenu() throws Exception {
		// Skipped while a BillingManager is current, so the emulator is started once until a test
		// exits the MIDlet.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof BillingManager)) {
			Headless.main(new String[]{"--usesystemclassloader", "BillingManager"});
			midlet = (BillingManager) MIDletBridge.getCurrentMIDlet();
		}
		String stores[] = {Expense.DB_NAME, ExpenseCategory.DB_NAME, Currency.DB_NAME};
		for (int i = 0; i < stores.length; i++) {
			try {
				// A missing store is fine here, since a test may never have created it.
				RecordStore.deleteRecordStore(stores[i]);
			} catch (RecordStoreNotFoundException ignored) {
			}
		}
		// startApp is called even on a running MIDlet, to bring the menu back.
		midlet.startApp();
		waitFor(MainMenu.class);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	// Waits for the current screen to be of the given type; workers switch it when done
	static <T> T waitFor(Class<T> type) throws InterruptedException {
		// 500 tries of 20 ms give about ten seconds.
		for (int i = 0; i < 500; i++) {
			Displayable d = current();
			if (type.isInstance(d)) {
				return type.cast(d);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("expected " + type.getName() + " but " + current() + " is shown");
	}

	static Command find(String label) {
		// Looks through the commands that the device UI holds for the current screen and returns
		// the first label match, or null when there is none.
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				return command;
			}
		}
		return null;
	}

	// Delivers the command with this label once the current screen offers it
	static void press(String label) throws InterruptedException {
		// A new screen may add its commands after it is shown, so this polls until the label
		// appears.
		for (int i = 0; i < 500 && find(label) == null; i++) {
			Thread.sleep(20);
		}
		Command command = find(label);
		Assert.assertNotNull(label + " on " + current(), command);
		// Delivered through the display to the current screen, in the same way as a soft key
		// press.
		display().commandAction(command, current());
	}

	// Chooses an entry of McDUCK MENU
	static void choose(String entry) throws InterruptedException {
		List list = waitFor(MainMenu.class);
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				// Selects the entry, then sends the List's implicit SELECT_COMMAND, as a press on
				// the entry does.
				list.setSelectedIndex(i, true);
				display().commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		Assert.fail(entry + " not in " + list.getTitle());
	}

	static Item item(String label) throws InterruptedException {
		Form form = waitFor(Form.class);
		for (int i = 0; i < form.size(); i++) {
			// label.equals is used because an item's label may be null.
			if (label.equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		throw new AssertionError(label + " not on " + form.getTitle());
	}

	// Selects these options of the ChoiceGroup with this label
	static ChoiceGroup check(String label, String... options) throws InterruptedException {
		ChoiceGroup group = (ChoiceGroup) item(label);
		for (int i = 0; i < group.size(); i++) {
			for (int j = 0; j < options.length; j++) {
				// Options are matched by exact text. Unnamed options keep their state, and an
				// option that is not found is skipped without failing.
				if (group.getString(i).equals(options[j])) {
					group.setSelectedIndex(i, true);
				}
			}
		}
		return group;
	}

	// The form's n-th DateField (MicroEmulator's DateField answers no label)
	static DateField dateField(int n) throws InterruptedException {
		Form form = waitFor(Form.class);
		for (int i = 0; i < form.size(); i++) {
			// n counts down only on date fields, so dateField(1) is the second date field on the
			// form.
			if (form.get(i) instanceof DateField && n-- == 0) {
				return (DateField) form.get(i);
			}
		}
		throw new AssertionError("no date field on " + form.getTitle());
	}

	// An item's default command, delivered to its screen (MicroEmulator gives a StringItem no focus)
	static void itemCommand(String label) throws Exception {
		Item item = item(label);
		// Item's private defaultCommand is read by reflection. The current screen must be the
		// ItemCommandListener that owns the item.
		Field field = Item.class.getDeclaredField("defaultCommand");
		field.setAccessible(true);
		((ItemCommandListener) current()).commandAction((Command) field.get(item), item);
	}

	static void assertAlert(String title, String text) throws InterruptedException {
		javax.microedition.lcdui.Alert alert = waitFor(javax.microedition.lcdui.Alert.class);
		Assert.assertEquals(title, alert.getTitle());
		Assert.assertEquals(text, alert.getString());
	}

	static Date date(int day, int month, int year) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() zeroes the time fields, so every date falls at midnight and compares equal to
		// stored ones. The month argument is 1-based, while Calendar's is 0-based.
		c.set(year, month - 1, day);
		return c.getTime();
	}

	static int currency(String code) throws Exception {
		Currency currency = new Currency();
		currency.code = code;
		currency.persist();
		// The id is read after persist has stored the record.
		return currency.getId();
	}

	static int category(String name, Date date) throws Exception {
		ExpenseCategory category = new ExpenseCategory();
		category.name = name;
		category.date = date;
		category.persist();
		return category.getId();
	}

	/**
	 * Builds an expense without storing it, for the rules tests that work on plain objects.
	 */
	static Expense unsaved(int categoryId, Date date, float amount, int currencyId, String description) {
		Expense expense = new Expense();
		expense.categoryId = categoryId;
		expense.date = date;
		expense.amount = amount;
		expense.currencyId = currencyId;
		expense.description = description;
		return expense;
	}

	static Expense expense(int categoryId, Date date, float amount, int currencyId, String description) throws Exception {
		Expense expense = unsaved(categoryId, date, amount, currencyId, description);
		expense.persist();
		return expense;
	}

	static int records(String store) throws Exception {
		// Opened with create set to true, so a missing store counts as 0 records instead of
		// throwing. The store is closed again on every call.
		RecordStore rs = RecordStore.openRecordStore(store, true);
		try {
			return rs.getNumRecords();
		} finally {
			rs.closeRecordStore();
		}
	}

	static String[] rows() throws InterruptedException {
		List list = waitFor(List.class);
		String rows[] = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	/**
	 * Each index is set selected in turn without clearing the others first.
	 */
	static void select(int... indexes) throws InterruptedException {
		List list = waitFor(List.class);
		for (int i = 0; i < indexes.length; i++) {
			list.setSelectedIndex(indexes[i], true);
		}
	}

	// SEARCH EXPENSE with no bounds, to the EXPENSES list
	static ExpensesFound searchAllExpenses() throws Exception {
		choose("SEARCH EXPENSE");
		waitFor(SearchExpense.class);
		press("SEARCH");
		return waitFor(ExpensesFound.class);
	}
}
