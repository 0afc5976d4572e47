/*
 * Form for searching expense categories by name text, date range and sort options. It is opened
 * from the main menu and also as a picker for another screen. The search command builds a
 * FindExpenseCategory filter and an OrderExpenseCategory comparator, then starts an
 * ExpenseCategorySearchThread under an ActionSplash. When a listener is supplied, a BACK command
 * is added; the listener and selection id are stored for the static accessors, and BACK returns a
 * null selection to that listener.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SearchExpenseCategory extends Form implements CommandListener
{

    private Command searchCommand = new Command("SEARCH", Command.SCREEN, 1);
	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);
	private Command backCommand = new Command("BACK", Command.SCREEN, 5);

	private TextField nameField = new TextField("Name", "", 100, TextField.ANY);
	private DateField dateFromField = new DateField("Date From", DateField.DATE);
	private DateField dateToField = new DateField("Date To", DateField.DATE);
	/**
	 * Option indexes 0 to 2 set nameDesc, dateAsc and byNameFirst in commandAction, so the order
	 * here must match those checks.
	 */
	private String sortingOptions[] = new String[]{"Name Desc", "Date Asc", "By Name First"};
	private ChoiceGroup sortingGroup = new ChoiceGroup("Sorting", Choice.MULTIPLE, sortingOptions, null);
    
	private BillingManager billingManager;
	private ISelectionListener listener;
	private int selectionId;

    public SearchExpenseCategory(BillingManager billingManager, ISelectionListener listener, int selectionId)
    {
		super("SEARCH EXPENSE CATEGORY");
        append(nameField);
        append(dateFromField);
        append(dateToField);
		append(sortingGroup);
		addCommand(searchCommand);
		addCommand(mainMenuCommand);
	    addCommand(exitCommand);
        setCommandListener(this);

		this.billingManager = billingManager;
		this.listener = listener;
		// BACK is offered only in picker mode, because its handler calls the listener, which is
		// null when the form is opened from the main menu.
		if (listener != null)
		{
		    addCommand(backCommand);
		}
		this.selectionId = selectionId;
        Display.getDisplay(this.billingManager).setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable)
	{
		if (command.equals(searchCommand))
		{
			FindExpenseCategory fexpCat = new FindExpenseCategory();
			OrderExpenseCategory cmpExpCat = new OrderExpenseCategory();

			// An empty name leaves the filter's name null, so every name matches. Otherwise the
			// text is matched as a substring, so "oo" finds "Food".
			if (!"".equals(nameField.getString())) fexpCat.name = nameField.getString();
			// A date field the user never set yields null, which the filter treats as no bound.
			fexpCat.dateFrom = dateFromField.getDate();
			fexpCat.dateTo = dateToField.getDate();
			if (sortingGroup.isSelected(0))
			{
				cmpExpCat.nameDesc = true;
			}
			if (sortingGroup.isSelected(1))
			{
				cmpExpCat.dateAsc = true;
			}
			if (sortingGroup.isSelected(2))
			{
				cmpExpCat.byNameFirst = true;
			}

            ExpenseCategorySearchThread searchAction = new ExpenseCategorySearchThread(this, fexpCat, cmpExpCat);
			new ActionSplash("SEARCH CATEGORY", "Searching ...", billingManager, searchAction, this, true);
		}
		else if (command.equals(backCommand))
		{
		    // Null tells the listener that no category was chosen; the listener decides what is
		    // shown next.
		    listener.returnSelection(selectionId, null);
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
	 * Static accessors for the private fields of a given form.
	 */
	static BillingManager getBillingManager(SearchExpenseCategory search)
	{
		return search.billingManager;
	}

	static ISelectionListener getListener(SearchExpenseCategory search)
	{
		return search.listener;
	}

	static int getSelectionId(SearchExpenseCategory search)
	{
		return search.selectionId;
	}
}
