import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class shows the full details of an expense
 */
public class ExpenseDetails extends Form implements ISelectionListener, TextEditorReturnListener, CommandListener, ItemCommandListener {

	/* commands */

	/**
	 * Command to edit the expense description
	 */
	private Command editDescriptionCommand = new Command("EDIT DESCRIPTION", Command.ITEM, 1);
	/**
	 * Command to select an expense category
	 */
	private Command selectCategoryCommand = new Command("SELECT CATEGORY", Command.ITEM, 1);
	/**
	 * Command to close the current alert
	 */
	private Command okCommand = new Command("OK", Command.SCREEN, 1);
	/**
	 * Command to save the expense
	 */
	private Command saveCommand = new Command("SAVE", Command.SCREEN, 2);
	/**
	 * Command to return to the previous screen
	 */
	private Command backCommand = new Command("BACK", Command.SCREEN, 3);
	/**
	 * Command to launch the Main menu
	 */
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
	/**
	 * Command to exit the application
	 */
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

	/* components */
	/**
	 * The  expense category
	 */
	private StringItem categoryItem;
	/**
	 * The expense date
	 */
	private DateField dateField;
	/**
	 * The expense amount
	 */
	private TextField amountField;
	/**
	 *The currency to display
	 */
	private ChoiceGroup currencyChoice;
	/**
	 * A vector with the currency IDs
	 */
	private Vector currencyIds;
	/**
	 * The expense description
	 */
	private StringItem descriptionItem;

	/* other */
	/**
	 * The The application's manager
	 */
	private BillingManager billingManager;
	/**
	 * The expense object
	 */
	private Expense expense;

/**
 * Creates a new ExpenseDetails object.
 * @param billingManager The application's manager
 * @param expense The expense object
 */
	public ExpenseDetails(BillingManager billingManager, Expense expense) {
		super("EXPENSE DETAILS");
		this.billingManager = billingManager;
		this.expense = expense;

		// "N/A" stays as the label when the category lookup throws, because the exception is
		// swallowed.
		categoryItem = new StringItem("Category:", "N/A");
		categoryItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
		categoryItem.setDefaultCommand(this.selectCategoryCommand);
		categoryItem.setItemCommandListener(this);
		categoryItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);

		try {
			String categoryName = ExpenseCategory.getExpenseCategoryNameById(expense.categoryId);
			categoryItem.setText(categoryName);
		} catch (Exception e) {
		}

		append(categoryItem);

		dateField = new DateField("Date:", DateField.DATE);
		dateField.setDate(this.expense.date);
		dateField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(dateField);

		// The amount field takes up to 9 characters of DECIMAL input, starting from the stored
		// float as text.
		amountField = new TextField("Amount:", String.valueOf(this.expense.amount), 9, TextField.DECIMAL);
		amountField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(amountField);

		// labels and currencyIds are filled in the same order, so a ChoiceGroup index is also the
		// index of the currency id. If the lookup throws, no currency choice is appended.
		try {
			Vector currencies = Currency.findCurrencies(null, null, true);
			int currencyLen = currencies.size();
			int x, selIndex;
			String labels[] = new String[currencyLen];
			Currency currency = null;
			currencyIds = new Vector();
			for (x = 0; x < currencyLen; x++) {
				currency = (Currency) currencies.elementAt(x);
				labels[x] = currency.code;
				currencyIds.addElement(new Integer(currency.getId()));
			}

			currencyChoice = new ChoiceGroup("Currency", ChoiceGroup.POPUP, labels, null);

			// indexOf gives -1 when the expense's currency is not in the list, and then the
			// ChoiceGroup keeps its default selection.
			selIndex = currencyIds.indexOf(new Integer(this.expense.currencyId));

			if (selIndex != -1) {
				currencyChoice.setSelectedIndex(selIndex, true);
			}

			currencyChoice.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			append(currencyChoice);

		} catch (Exception e) {
		}

		descriptionItem = new StringItem("Description:", this.expense.description);
		descriptionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
		descriptionItem.setDefaultCommand(this.editDescriptionCommand);
		descriptionItem.setItemCommandListener(this);
		append(descriptionItem);

		this.setCommandListener(this);
		this.addCommand(saveCommand);
		if (this.billingManager.expensesFound != null) {
			this.addCommand(backCommand);
		}

		this.addCommand(mainMenuCommand);
		this.addCommand(exitCommand);
	}

/**
 * This method receives all launched commands and make the established action
 * @param command The Command launched
 * @param screen The screen of the application
 */
	public void commandAction(Command command, Displayable screen) {
		if (command.equals(saveCommand)) {
			Alert alert = null;

			// The save is refused once count() returns 10, before any field is read or changed.
			if (this.expense.count() == 10) {
				alert = new Alert("Demo version limit", "This is demo version of the product and it is possible to save only 10 expenses", null, AlertType.INFO);
				alert.setCommandListener(this);
				alert.setTimeout(Alert.FOREVER);
				alert.addCommand(okCommand);
				Display.getDisplay(this.billingManager).setCurrent(alert);
				return;
			}

			String amountString = amountField.getString();
			float amount;

			if (amountString == null || amountString.length() == 0) {
				alert = new Alert("Error", "Please, enter amount", null, AlertType.ERROR);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(this.billingManager).setCurrent(alert);
				return;
			}

			// The text is parsed as a float, so for example "12.5" becomes 12.5f.
			amount = Float.valueOf(amountString).floatValue();
			expense.amount = amount;

			// The currency is overwritten only when currencies were found, by mapping the selected
			// index back to its id.
			if (currencyIds.size() > 0) {
				expense.currencyId = ((Integer) currencyIds.elementAt(currencyChoice.getSelectedIndex())).intValue();
			}

			expense.date = dateField.getDate();

			// After persisting, the row in the open list is reformatted, using the index that was
			// stored when this expense was opened from it.
			try {
				expense.persist();
				if (this.billingManager.expensesFound != null) {
					this.billingManager.expensesFound.refreshEditedData();
				}
				alert = new Alert("Information", "Expense is saved", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
			} catch (Exception e) {
				alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
			}

			alert.setCommandListener(this);
			alert.addCommand(okCommand);
			Display.getDisplay(this.billingManager).setCurrent(alert);

		} else if (command.equals(this.backCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(this.billingManager.expensesFound);
		} else if (command.equals(mainMenuCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(new MainMenu(this.billingManager));
		} else if (command.equals(exitCommand)) {
			this.billingManager.destroyApp(true);
			this.billingManager.notifyDestroyed();
		} else if (command.equals(okCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(this);
		}
	}

/**
 * This method receives the commands launched for a selected item
 * @param command The command launched
 * @param item The item related to the launched command
 */
	public void commandAction(Command command, Item item) {
		if (command.equals(editDescriptionCommand)) {
			// data type 1: description
			TextEditor te = new TextEditor(this.billingManager, this, this, (byte) 1, "DESCRIPTION", descriptionItem.getText(), 1000, TextField.ANY);
			Display.getDisplay(this.billingManager).setCurrent(te);
		} else if (command.equals(this.selectCategoryCommand)) {
			// Selection id 0 comes back through getSelectionType and returnSelection.
			SearchExpenseCategory sec = new SearchExpenseCategory(this.billingManager, this, 0);
			Display.getDisplay(this.billingManager).setCurrent(sec);
		}
	}

/**
 * This method is called when the Text editor returns the result
 * @param returnedDataType The data type
 * @param data The returned data
 */
	public void returnFromEditor(byte returnedDataType, String data) {
		// Unlike the category screen, the description is written to the expense at once, not on
		// SAVE.
		if (returnedDataType == 1) {
			this.descriptionItem.setText(data);
			this.expense.description = data;
		}
	}

	public int getSelectionType(int selectionId) {
		return ISelectionListener.SINGLE_SELECTION;
	}

	/**
	 * A null selection means nothing was chosen, and the form is shown again either way. Clearing
	 * expenseCategoriesFound means a category details screen opened later adds no BACK command.
	 */
	public void returnSelection(int selectionId, Object selection) {
		if (selection != null) {
			ExpenseCategory category = (ExpenseCategory) selection;
			this.expense.categoryId = category.getId();
			this.categoryItem.setText(category.name);
		}
		Display.getDisplay(billingManager).setCurrent(this);
		billingManager.expenseCategoriesFound = null;
	}

}
