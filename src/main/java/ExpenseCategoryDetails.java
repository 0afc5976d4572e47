import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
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
 * This class shows the details of an expense category
 */
public class ExpenseCategoryDetails extends Form implements TextEditorReturnListener, CommandListener, ItemCommandListener {

	/* commands */
	/**
	 * Command to edit the category description
	 */
	private Command editDescriptionCommand = new Command("EDIT DESCRIPTION", Command.ITEM, 1);
	/**
	 * Command to edit the category name
	 */
	private Command editNameCommand = new Command("EDIT NAME", Command.ITEM, 1);
	/**
	 * Command to close the current alerts
	 */
	private Command okCommand = new Command("OK", Command.SCREEN, 1);
	/**
	 * Command to save the category
	 */
	private Command saveCommand = new Command("SAVE", Command.SCREEN, 2);
	/**
	 * Command to go back to the previous screen
	 */
	private Command backCommand = new Command("BACK", Command.SCREEN, 3);
	/**
	 * Command to go to the application's main menu
	 */
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
	/**
	 * Command to exit the application
	 */
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

	/* components */
	/**
	 * The name of the category
	 */
	private StringItem nameItem;
	/**
	 * The date of the category
	 */
	private DateField dateField;
	/**
	 * The descriptionItem of the category
	 */
	private StringItem descriptionItem;

	/* other */
	/**
	 * The manager of the application
	 */
	private BillingManager billingManager;
	/**
	 * The category
	 */
	private ExpenseCategory expenseCategory;

/**
 * Creates a new ExpenseCategoryDetails object.
 * @param billingManager The manager of the application
 * @param expenseCategory The category
 */
	public ExpenseCategoryDetails(BillingManager billingManager, ExpenseCategory expenseCategory) {
		super("EXPENSE CATEGORY DETAILS");
		this.billingManager = billingManager;
		this.expenseCategory = expenseCategory;

		nameItem = new StringItem("Name:", this.expenseCategory.name);
		nameItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
		nameItem.setDefaultCommand(editNameCommand);
		nameItem.setItemCommandListener(this);
		nameItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(nameItem);

		dateField = new DateField("Date:", DateField.DATE);
		dateField.setDate(this.expenseCategory.date);
		dateField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(dateField);

		descriptionItem = new StringItem("Description:", this.expenseCategory.description);
		descriptionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
		descriptionItem.setDefaultCommand(editDescriptionCommand);
		descriptionItem.setItemCommandListener(this);
		append(descriptionItem);

		this.setCommandListener(this);
		this.addCommand(saveCommand);

		// BACK is offered only while a category search list exists, because BACK shows
		// billingManager.expenseCategoriesFound and has nothing to return to without it.
		if (this.billingManager.expenseCategoriesFound != null) {
			this.addCommand(backCommand);
		}

		this.addCommand(mainMenuCommand);
		this.addCommand(exitCommand);
	}

/**
 * This method is invoked when the a command is launched
 * @param command The launched command
 * @param screen The screen of the application
 */
	public void commandAction(Command command, Displayable screen) {

		if (command.equals(saveCommand)) {
			String name = nameItem.getText();
			expenseCategory.name = name;
			Alert alert = null;

			// An empty or null name blocks the save. The alert stays until OK, and OK brings back
			// this form with the edits still in place.
			if ((name == null) || ("".equals(name))) {
				alert = new Alert("Error", "Please, enter name", null, AlertType.ERROR);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(this.billingManager).setCurrent(alert);
				return;
			} else {
				// The date and description are copied onto the category only after the name check
				// passes.
				expenseCategory.date = dateField.getDate();
				expenseCategory.description = descriptionItem.getText();

				try {
					// If persist throws, the error alert shows the exception message. Unlike the
					// success alert, it is given no FOREVER timeout, so it keeps the default one.
					expenseCategory.persist();
					alert = new Alert("Information", "Expense category is saved", null, AlertType.INFO);
					alert.setTimeout(Alert.FOREVER);
				} catch (Exception e) {
					alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
				}

				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				Display.getDisplay(this.billingManager).setCurrent(alert);
			}

		} else if (command.equals(this.backCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(this.billingManager.expenseCategoriesFound);
		} else if (command.equals(mainMenuCommand)) {
			Display.getDisplay(this.billingManager).setCurrent(new MainMenu(this.billingManager));
		} else if (command.equals(exitCommand)) {
			this.billingManager.destroyApp(true);
			this.billingManager.notifyDestroyed();
		} else if (command.equals(okCommand)) {
			// OK from any alert on this screen returns to this form, not to the previous screen.
			Display.getDisplay(this.billingManager).setCurrent(this);
		}
	}

/**
 * This method is invoked when an item of the screen is selected
 * @param command The launched command
 * @param item The item selected
 */
	public void commandAction(Command command, Item item) {
		// The data type bytes must match returnFromEditor: 1 is the description (up to 1000
		// characters) and 2 is the name (up to 200 characters).
		if (command.equals(editDescriptionCommand)) {
			// data type 1: description
			TextEditor te = new TextEditor(this.billingManager, this, this, (byte) 1, "DESCRIPTION", descriptionItem.getText(), 1000, TextField.ANY);
			Display.getDisplay(this.billingManager).setCurrent(te);
		} else if (command.equals(editNameCommand)) {
			// data type 2: name
			TextEditor te = new TextEditor(this.billingManager, this, this, (byte) 2, "NAME", nameItem.getText(), 200, TextField.ANY);
			Display.getDisplay(this.billingManager).setCurrent(te);
		}
	}

/**
 * This method is called when the TextEditor returns his result.
 * @param returnedDataType The data type
 * @param data The returned value
 */
	public void returnFromEditor(byte returnedDataType, String data) {
		// Only the shown items change here. The category fields are written on SAVE, and any other
		// data type is ignored.
		if (returnedDataType == 2) {
			nameItem.setText(data);
		} else if (returnedDataType == 1) {
			descriptionItem.setText(data);
		}
	}

}
