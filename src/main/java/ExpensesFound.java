import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * This class shows the found expenses list
 */
public class ExpensesFound extends List implements CommandListener {

	/* commands */
	/**
	 * Command to view the selected expense
	 */
	private Command viewExpenseCommand = new Command("VIEW EXPENSE", Command.SCREEN, 1);
	/**
	 * Command to delete the selected expenses
	 */
	private Command deleteExpensesCommand = new Command("DELETE EXPENSE(S)", Command.SCREEN, 5);
	/**
	 * Command to delete the all expenses
	 */
	private Command deleteAllCommand = new Command("DELETE ALL EXPENSES", Command.SCREEN, 6);
	/**
	 * Command to calculate the total of the displayed expenses
	 */
	private Command calculateTotalCommand = new Command("CALCULATE TOTAL", Command.SCREEN, 7);
	/**
	 * Command to send the expenses
	 */
	private Command sendExpensesCommand = new Command("SEND EXPENSES", Command.SCREEN, 7);
	/**
	 * Command to select of the displayed expenses
	 */
	private Command selectAllCommand = new Command("SELECT ALL EXPENSES", Command.SCREEN, 3);
	/**
	 * Command to unselect all the expenses displayed
	 */
	private Command unselectAllCommand = new Command("UNSELECT ALL EXPENSES", Command.SCREEN, 4);
	/**
	 * Command to close the current alert
	 */
	private Command okCommand = new Command("OK", Command.OK, 2);
	/**
	 * Command to confirm the delete operation
	 */
	private Command deleteOkCommand = new Command("OK", Command.OK, 2);
	/**
	 * Command to confirm the delete all operation
	 */
	private Command deleteAllOkCommand = new Command("OK", Command.OK, 2);
	/**
	 * Command to cancel a delete or delete all operation
	 */
	private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
	/**
	 * Command to go to the application's main menu
	 */
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 8);
	/**
	 * Command to exit the application
	 */
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 9);

	/* other */
	/**
	 * The manage of the application
	 */
	private BillingManager billingManager;
	/**
	 * A vector with the Expenses found
	 */
	private Vector expenses;
	/**
	 * A list with the categories names
	 */
	private Hashtable categoryNames;
	/**
	 * A list with the currency codes
	 */
	private Hashtable currencyCodes;
	/**
	 * A String buffer for the text
	 */
	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * A pending alert
	 */
	private Alert pendingAlert;
	/**
	 * The index of the selected expense
	 */
	private int selectedIndex;

/**
 * Creates a new ExpensesFound object.
 * @param billingManager The application's manager
 * @param expenses The expenses list
 * @param categoryNames The expense categories names list
 * @param currencyCodes The currency codes list
 */
	public ExpensesFound(BillingManager billingManager, Vector expenses, Hashtable categoryNames, Hashtable currencyCodes) {
		// In the MULTIPLE list, row x always stands for expenses.elementAt(x). The delete code
		// keeps the two aligned.
		super("EXPENSES", List.MULTIPLE);
		this.setFitPolicy(Choice.TEXT_WRAP_ON);
		this.billingManager = billingManager;
		Expense expense = null;
		int len = expenses.size();
		this.expenses = expenses;
		this.categoryNames = categoryNames;
		this.currencyCodes = currencyCodes;

		System.out.print(categoryNames.size() + " : " + currencyCodes.size());

		for (int x = 0; x < len; x++) {
			expense = (Expense) expenses.elementAt(x);
			append(formatExpense(expense), null);
		}

		// The list registers itself as expensesFound only when it has rows. Other screens check
		// that reference to decide whether to offer BACK, so an empty result offers only MAIN MENU
		// and EXIT.
		if (len > 0) {
			this.billingManager.expensesFound = this;
			this.addCommand(viewExpenseCommand);
			this.addCommand(deleteExpensesCommand);
			this.addCommand(deleteAllCommand);
			this.addCommand(selectAllCommand);
			this.addCommand(unselectAllCommand);
			this.addCommand(calculateTotalCommand);
			this.addCommand(sendExpensesCommand);
		}

		this.addCommand(mainMenuCommand);
		this.addCommand(exitCommand);

		this.setCommandListener(this);
	}

/**
 * This method receives all commands launched for this screen
 * @param command The command launched
 * @param screen The screen
 */
	public void commandAction(Command command, Displayable screen) {
		if (command.equals(this.mainMenuCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(new MainMenu(this.billingManager));
			return;
		} else if (command.equals(exitCommand)) {
			this.billingManager.destroyApp(true);
			this.billingManager.notifyDestroyed();
			return;
		} else if (command.equals(viewExpenseCommand)) {
			Vector selectedIndexes = getSelection(this);
			Alert alert = null;

			// Viewing requires exactly one checked row. Zero rows or several rows give the
			// warning.
			if (selectedIndexes.size() != 1) {
				alert = new Alert("Warning", "Please, select one expense", null, AlertType.WARNING);
				alert.setTimeout(Alert.FOREVER);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				Display.getDisplay(this.billingManager).setCurrent(alert);
				return;
			}

			// The index is kept so refreshEditedData can reformat this row after the details
			// screen saves.
			selectedIndex = ((Integer) selectedIndexes.elementAt(0)).intValue();
			Expense expense = (Expense) this.expenses.elementAt(selectedIndex);
			Display.getDisplay(this.billingManager).setCurrent(new ExpenseDetails(this.billingManager, expense));
			return;

		} else if (command.equals(deleteAllCommand)) {
			Alert alert = new Alert("Confirmation", "Do You want to delete all expenses found?", null, AlertType.CONFIRMATION);
			alert.setCommandListener(this);
			alert.addCommand(deleteAllOkCommand);
			alert.addCommand(cancelCommand);
			alert.setTimeout(Alert.FOREVER);
			// The confirmation is kept in pendingAlert so a failing delete can turn the same alert
			// into an error.
			pendingAlert = alert;
			Display.getDisplay(this.billingManager).setCurrent(alert);
			return;

		} else if (command.equals(deleteExpensesCommand)) {
			Vector selectedIndexes = getSelection(this);
			int numberOfSel = selectedIndexes.size();
			Alert alert = null;

			if (numberOfSel > 0) {
				alert = new Alert("Confirmation", "Do You want to delete?", null, AlertType.CONFIRMATION);
				alert.setCommandListener(this);
				alert.addCommand(deleteOkCommand);
				alert.addCommand(cancelCommand);
				pendingAlert = alert;
			} else {
				alert = new Alert("Warning", "Please, select expense(s) to delete", null, AlertType.WARNING);
				alert.setTimeout(Alert.FOREVER);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
			}

			Display.getDisplay(this.billingManager).setCurrent(alert);
			return;

		} else if (command.equals(this.deleteOkCommand)) {
			// The selection is read again on confirmation. It is the same one checked before the
			// confirmation, since the list is hidden behind the alert.
			Vector selectedIndexes = getSelection(this);
			int numberOfSel = selectedIndexes.size();
			Expense expense = null;
			int selIndex;
			Alert alert = null;

			for (int x = 0; x < numberOfSel; x++) {
				selIndex = ((Integer) selectedIndexes.elementAt(x)).intValue();
				expense = (Expense) this.expenses.elementAt(selIndex);

				// If one delete throws, the expenses deleted earlier in the loop stay deleted and
				// the rows are left as they were.
				try {
					expense.delete();
				} catch (Exception e) {
					alert = pendingAlert;
					pendingAlert = null;
					alert.removeCommand(this.deleteOkCommand);
					alert.removeCommand(this.cancelCommand);
					alert.setTitle("Error");
					alert.setString(e.getMessage());
					alert.setType(AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);
					alert.setCommandListener(this);
					alert.addCommand(okCommand);
					return;
				}
			}

			// Kept rows are rebuilt from their existing text together with their expenses, so
			// indexes stay aligned without formatting again.
			Vector unselected = new Vector();
			Vector newExpenses = new Vector();

			for (int x = 0; x < this.size(); x++) {
				if (!this.isSelected(x)) {
					unselected.addElement(this.getString(x));
					newExpenses.addElement(this.expenses.elementAt(x));
				}
			}

			this.expenses = newExpenses;
			this.deleteAll();

			int len = unselected.size();
			String itemText;

			for (int x = 0; x < len; x++) {
				itemText = (String) unselected.elementAt(x);
				this.append(itemText, null);
			}

			// When no row is left, the commands that need rows are removed and expenses becomes
			// null.
			if (len == 0) {
				this.expenses = null;
				this.removeCommand(deleteExpensesCommand);
				this.removeCommand(deleteAllCommand);
				this.removeCommand(selectAllCommand);
				this.removeCommand(unselectAllCommand);
				this.removeCommand(viewExpenseCommand);
			}

			Display.getDisplay(this.billingManager).setCurrent(this);
			return;
		} else if (command.equals(this.deleteAllOkCommand)) {
			int len = this.expenses.size();
			Expense expense = null;
			Alert alert = null;

			// Every expense in the vector is deleted, in index order.
			for (int x = 0; x < len; x++) {
				expense = (Expense) this.expenses.elementAt(x);
				try {
					expense.delete();
				} catch (Exception e) {
					alert = pendingAlert;
					pendingAlert = null;
					alert.removeCommand(this.deleteAllOkCommand);
					alert.removeCommand(this.cancelCommand);
					alert.setTitle("Error");
					alert.setString(e.getMessage());
					alert.setType(AlertType.ERROR);
					alert.setTimeout(Alert.FOREVER);
					alert.setCommandListener(this);
					alert.addCommand(okCommand);
					return;
				}
			}

			// This branch does not return, so it reaches the final setCurrent and shows the
			// emptied list.
			this.expenses = null;
			this.deleteAll();
			this.removeCommand(deleteExpensesCommand);
			this.removeCommand(deleteAllCommand);
			this.removeCommand(selectAllCommand);
			this.removeCommand(unselectAllCommand);
			this.removeCommand(viewExpenseCommand);
		} else if (command.equals(selectAllCommand)) {
			int len = this.size();

			for (int x = 0; x < len; x++) {
				this.setSelectedIndex(x, true);
			}
			return;
		} else if (command.equals(unselectAllCommand)) {
			int len = this.size();

			for (int x = 0; x < len; x++) {
				this.setSelectedIndex(x, false);
			}
			return;
		} else if (command.equals(calculateTotalCommand)) {
			// getSelectedFlags fills one flag per row and returns how many are set. A count of 0
			// becomes null flags, which means the totals cover all rows.
			int total = this.size();
			boolean flags[] = new boolean[total];
			int selected = this.getSelectedFlags(flags);
			// no selection means all expenses
			if (selected == 0) {
				flags = null;
			}
			ExpensesTotalsThread task = new ExpensesTotalsThread(this, flags);
			new ActionSplash("EXPENSES TOTAL", "Calculating ...", billingManager, task, this, true);
			return;
		} else if (command.equals(sendExpensesCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(new SendExport(this.billingManager, this.expenses, this.categoryNames, this.currencyCodes));
			return;
		} else if (!command.equals(cancelCommand) && !command.equals(this.okCommand)) {
			return;
		}

		Display.getDisplay(this.billingManager).setCurrent(this);
	}

/**
 * This method returns the indexes of the seleceted item
 * @param list The List
 * @return A vector with the selected items indexes
 */
	public Vector getSelection(List list) {
		int total = list.size();
		Vector selectedIndexes = new Vector();

		for (int x = 0; x < total; x++) {
			if (list.isSelected(x)) {
				selectedIndexes.addElement(new Integer(x));
			}
		}

		return selectedIndexes;
	}

/**
 * Formats the expenses for received to the list
 * @param expense The expense
 * @return The formated text
 */
	private String formatExpense(Expense expense) {
		String text = null;
		// The shared buffer is cleared before and after use. A row reads day.month.year, two
		// spaces, the amount, then an optional space and currency code, and an optional newline
		// and category name.
		textBuffer.delete(0, textBuffer.length());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(expense.date);

		textBuffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		textBuffer.append(".");
		textBuffer.append(calendar.get(Calendar.MONTH) + 1); //0 based
		textBuffer.append(".");
		textBuffer.append(calendar.get(Calendar.YEAR));
		textBuffer.append("  ");
		textBuffer.append(expense.amount);

		// -1 means no currency. An id missing from the table is also skipped rather than shown.
		if (expense.currencyId != -1) {
			if (this.currencyCodes.containsKey(new Integer(expense.currencyId))) {
				textBuffer.append(" ");
				textBuffer.append(this.currencyCodes.get(new Integer(expense.currencyId)));
			}
		}

		if (expense.categoryId != -1) {
			if (this.categoryNames.containsKey(new Integer(expense.categoryId))) {
				textBuffer.append("\n");
				textBuffer.append(this.categoryNames.get(new Integer(expense.categoryId)));
			}
		}

		text = textBuffer.toString();
		textBuffer.delete(0, textBuffer.length());
		return text;
	}

/**
 * Delegated method from ExpenseDetails to refresh the list item if there was edit operation on the corresponding expense
 */
	public void refreshEditedData() {
		// This assumes selectedIndex still points at the same expense, which holds while no delete
		// has rebuilt the vector since VIEW EXPENSE.
		Expense expense = (Expense) this.expenses.elementAt(this.selectedIndex);
		this.set(this.selectedIndex, this.formatExpense(expense), null);
	}

	/**
	 * These static accessors expose the list's data to other classes in the package.
	 */
	static Hashtable getCategoryNames(ExpensesFound found) {
		return found.categoryNames;
	}

	static Hashtable getCurrencyCodes(ExpensesFound found) {
		return found.currencyCodes;
	}

	static Vector getExpenses(ExpensesFound found) {
		return found.expenses;
	}

	static BillingManager getBillingManager(ExpensesFound found) {
		return found.billingManager;
	}

}
