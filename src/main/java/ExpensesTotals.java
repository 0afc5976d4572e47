import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * This class shows calculated totals
 */
public class ExpensesTotals extends Form implements CommandListener {

	/* commands */
	/**
	 * Command to go back to the previous screen
	 */
	private Command backCommand = new Command("BACK", Command.SCREEN, 1);
	/**
	 * Command to go to the application's main menu
	 */
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 2);
	/**
	 * COmmand to exit the application
	 */
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 3);

	/* other */
	/**
	 * The application's manager
	 */
	private BillingManager billingManager;
	/**
	 * A text buffer to hold the data
	 */
	private StringBuffer textBuffer = new StringBuffer();

/**
 * Creates a new ExpensesTotal object.
 * @param billingManager The application's manager
 * @param totals The calculated totals
 */
	public ExpensesTotals(BillingManager billingManager, Hashtable totals) {
		super("TOTALS");
		this.billingManager = billingManager;

		// totals maps a group name to a Hashtable from a label to a Float. Any non-empty table
		// must hold a "Total" group, because the first pass reads it without touching the
		// enumeration.
		Enumeration keys = totals.keys();
		Hashtable subTotals = null;
		String key = null;
		String subKey = null;
		float value;
		StringItem item = null;
		boolean totalAppended = false;

		while (keys.hasMoreElements()) {
			// the "Total" group is always shown first
			if (!totalAppended) {
				totalAppended = true;
				key = "Total";
			} else {
				key = (String) keys.nextElement();
				// "Total" was already shown on the first pass, so it is skipped when the
				// enumeration reaches it.
				if (key.equals("Total")) {
					continue;
				}
			}

			item = new StringItem(key, "", StringItem.PLAIN);
			item.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
			this.append(item);
			subTotals = (Hashtable) totals.get(key);
			Enumeration subKeys = subTotals.keys();

			while (subKeys.hasMoreElements()) {
				subKey = (String) subKeys.nextElement();
				value = ((Float) subTotals.get(subKey)).floatValue();
				// Each line is built as a space, the value, a space and the label, for example "
				// 12.5 EUR".
				textBuffer.delete(0, textBuffer.length());
				textBuffer.append(" ");
				textBuffer.append(value);
				textBuffer.append(" ");
				textBuffer.append(subKey);
				item = new StringItem(textBuffer.toString(), "", StringItem.PLAIN);
				item.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_AFTER);
				this.append(item);
			}
		}

		// BACK is offered only while a found-expenses list exists to return to.
		if (this.billingManager.expensesFound != null) {
			this.addCommand(backCommand);
		}

		this.addCommand(mainMenuCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
	}

/**
 * This method receives all command launched
 * @param command The launched command
 * @param screen The screen
 */
	public void commandAction(Command command, Displayable screen) {
		if (command.equals(this.backCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(this.billingManager.expensesFound);
		} else if (command.equals(this.mainMenuCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(new MainMenu(this.billingManager));
		} else if (command.equals(this.exitCommand)) {
			this.billingManager.destroyApp(true);
			this.billingManager.notifyDestroyed();
		}
	}

}
