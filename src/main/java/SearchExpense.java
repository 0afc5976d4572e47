/*
 * Form that gathers expense search criteria and hands them to a background ExpenseSearchThread
 * shown under an ActionSplash. The criteria are one category, a date range, an amount range and
 * sorting flags. The search, calculate and send commands share one path that builds a FindExpense
 * filter and an OrderExpense comparator; they differ only in two flags passed to the thread.
 * Picking a category is a round trip: the item command opens SearchExpenseCategory with this form
 * as listener, and returnSelection stores the chosen id and shows the form again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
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

public class SearchExpense extends Form implements ISelectionListener, CommandListener, ItemCommandListener
{
	
	private Command selectCategoryCommand = new Command("SELECT CATEGORY", Command.ITEM, 1);
    private Command searchCommand = new Command("SEARCH", Command.SCREEN, 1);
	private Command calculateCommand = new Command("CALCULATE TOTAL", Command.SCREEN, 1);
	private Command sendCommand = new Command("SEND EXPENSES", Command.SCREEN, 1);
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);


	private TextField amountFromField = new TextField("Amount From", "", 9, TextField.DECIMAL);
	private TextField amountToField = new TextField("Amount To", "", 12, TextField.DECIMAL);
	private DateField dateFromField = new DateField("Date From", DateField.DATE);
	private DateField dateToField = new DateField("Date To", DateField.DATE);
	private String sortingOptions[] = new String[]{"Date Ascend", "Amount Ascend", "By amount first"};
	/**
	 * A MULTIPLE choice makes each sort option an independent flag. Indexes 0 to 2 map to dateAsc,
	 * amountAsc and byAmountFirst in commandAction, so reordering the array means changing those
	 * checks too.
	 */
	private ChoiceGroup sortingGroup = new ChoiceGroup("Sorting", Choice.MULTIPLE, sortingOptions, null);
	private StringItem categoryItem = new StringItem("Category:", "N/A");

    private BillingManager billingManager;

	// ids of the selected expense categories
	private Vector selectedCategoryIds = new Vector();

    public SearchExpense(BillingManager billingManager)
    {
		super("SEARCH EXPENSE");

		append(categoryItem);
        // With a default item command, the category can be picked by selecting the item itself.
        // The item listener sends that command to commandAction(Command, Item).
        categoryItem.setDefaultCommand(selectCategoryCommand);
        categoryItem.setItemCommandListener(this);
        append(dateFromField);
        append(dateToField);
        append(amountFromField);
        append(amountToField);
		append(sortingGroup);
		addCommand(searchCommand);
		addCommand(calculateCommand);
		addCommand(sendCommand);
		addCommand(mainMenuCommand);
	    addCommand(exitCommand);
        setCommandListener(this);

		this.billingManager = billingManager;
        Display.getDisplay(this.billingManager).setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable)
	{

		if (command.equals(searchCommand) || command.equals(calculateCommand) || command.equals(sendCommand))
		{
			FindExpense fexpense = new FindExpense();

			// With no category chosen, the filter's categories field keeps its default.
			if (selectedCategoryIds.size() > 0)
			{
			    fexpense.categories = selectedCategoryIds;
			}

			// DateField.getDate returns null for a field the user never set, so an untouched field
			// passes null to the filter.
			fexpense.dateFrom = dateFromField.getDate();
			fexpense.dateTo = dateToField.getDate();

			float amountFrom = 0;
            String amountFromStr = amountFromField.getString();
			// An empty field leaves its bound at 0; for example, an empty Amount To passes
			// amountTo = 0 to the filter.
			if (!"".equals(amountFromStr)) amountFrom = Float.valueOf(amountFromStr).floatValue();

			float amountTo = 0;
            String amountToStr = amountToField.getString();
			if (!"".equals(amountToStr)) amountTo = Float.valueOf(amountToStr).floatValue();

			// Negative bounds stop the command before any thread starts. The alert is shown with
			// no next screen given, so dismissing it returns to this form.
			if (amountFrom < 0)
			{
				Alert alert = new Alert("Error", "Please, enter positive value in amount from", null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(billingManager).setCurrent(alert);
				return;
			}

			if (amountTo < 0)
			{
				Alert alert = new Alert("Error", "Please, enter positive value in amount to", null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(billingManager).setCurrent(alert);
				return;
			}

			fexpense.amountFrom = amountFrom;
			fexpense.amountTo = amountTo;

			// Unchecked options keep the comparator defaults: date descending, amount descending,
			// and date as the deciding key.
			OrderExpense cmp = new OrderExpense();
			if (sortingGroup.isSelected(0))
			{
				cmp.dateAsc = true;
			}
			if (sortingGroup.isSelected(1))
			{
				cmp.amountAsc = true;
			}
			if (sortingGroup.isSelected(2))
			{
				cmp.byAmountFirst = true;
			}

			// Search is the case where both flags stay false; calculate and send each set one of
			// them.
			boolean calculateTotal = false;
			boolean sendExpenses = false;
			if (command.equals(calculateCommand))
			{
				calculateTotal = true;
			}
			if (command.equals(sendCommand))
			{
				sendExpenses = true;
			}

            ExpenseSearchThread searchAction = new ExpenseSearchThread(this, fexpense, cmp, calculateTotal, sendExpenses);
            
            // Send reuses the search splash text; only calculate gets its own title and message.
            String title = null;
            String body = null;
            if (calculateTotal)
            {
                title = "EXPENSES TOTAL";
                body = "Calculating ...";
            }
            else
            {
                title = "SEARCH EXPENSES";
                body = "Searching ...";
            }
            
			new ActionSplash(title, body, billingManager, searchAction, this, true);
		}
		else if (command.equals(mainMenuCommand))
		{
			Display.getDisplay(billingManager).setCurrent(new MainMenu(billingManager));
		}
	    else if (command.equals(exitCommand)) 
		{
            billingManager.destroyApp(true);
			billingManager.notifyDestroyed();
		}
    }

	/**
	 * Always single selection, which matches returnSelection keeping only one category id.
	 */
	public int getSelectionType(int selectionId)
	{
		return ISelectionListener.SINGLE_SELECTION;
	}

	public void returnSelection(int selectionId, Object selection)
	{
		// A null selection, as sent by the picker's BACK command, leaves the chosen category
		// unchanged.
		if (selection == null) return;
		
		ExpenseCategory ec = (ExpenseCategory)selection;
		// The vector is cleared first so it holds at most one id, the last category picked.
		selectedCategoryIds.removeAllElements();
        selectedCategoryIds.addElement(new Integer(ec.getId()));
        categoryItem.setText(ec.name);
        Display.getDisplay(billingManager).setCurrent(this);
	}

	public void commandAction(Command command, Item item)
	{
	    if (command.equals(selectCategoryCommand))
	    {
	    	// Selection id 0 is passed to the picker and later handed back to returnSelection.
	    	SearchExpenseCategory categorySearch = new SearchExpenseCategory(billingManager, this, 0);
			Display.getDisplay(billingManager).setCurrent(categorySearch);
	    }
	}

	/**
	 * Static accessor for the private billingManager of a given form.
	 */
	static BillingManager getBillingManager(SearchExpense search)
	{
		return search.billingManager;
	}
}
