/*
 * Builds the top-level implicit list screen and routes each chosen entry to the screen or action
 * it opens. Constructing it clears the three search-result fields held on the shared
 * BillingManager and makes the menu current. commandAction dispatches on the selected index, which
 * follows the item order of the constructor array. The OK command of the two info alerts brings
 * the menu back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener
{
	private Command okCommand = new Command("OK", Command.OK, 5);
    private BillingManager billingManager;

    public MainMenu(BillingManager billingManager)
    {
        super("McDUCK MENU", List.IMPLICIT, new String[]{"NEW EXPENSE",
		                                                 "SEARCH EXPENSE",
														 "NEW CURRENCY",
														 "CURRENCIES LIST",
														 "NEW CATEGORY",
														 "SEARCH CATEGORY", 														 
														 "CLEAR DATABASE",
														 "FULL VERSION FREE?",
														 "ABOUT",														 
														 "EXIT"}, null);
        this.billingManager = billingManager;
        // Results of earlier searches are dropped here. The search screens return to the menu by
        // building a new MainMenu, so this reset runs on each of those returns.
        this.billingManager.expenseCategoriesFound = null;
        this.billingManager.expensesFound = null;
        this.billingManager.currenciesFound = null;
        setCommandListener(this);
        Display.getDisplay(this.billingManager).setCurrent(this);
    }

  
    public void commandAction(Command command, Displayable displayable) 
    {
		// This check comes before the index branches because the alerts' OK also reaches this
		// listener while the list still has a selection. Without it, pressing OK would reopen the
		// entry last chosen.
		if (command == okCommand) 
        {
            Display.getDisplay(billingManager).setCurrent(this);
        }
        else if (getSelectedIndex() == 0)
        {
            Display.getDisplay(billingManager).setCurrent(new ExpenseDetails(billingManager, new Expense()));
        }
		else if (getSelectedIndex() == 1)
        {
            Display.getDisplay(billingManager).setCurrent(new SearchExpense(billingManager));
        }
		else if (getSelectedIndex() == 2)
        {
            Display.getDisplay(billingManager).setCurrent(new CurrencyDetails(billingManager, new Currency()));
        }
		else if (getSelectedIndex() == 3)
        {
            // Currency loading is not shown directly: a CurrencySearchThread is created for this
            // menu and passed to an ActionSplash together with the menu.
            CurrencySearchThread loadAction = new CurrencySearchThread(this);
            new ActionSplash("LOAD CURRENCIES", "Loading ...", billingManager, loadAction, this, true);
        }
		else if (getSelectedIndex() == 4)
        {
            Display.getDisplay(billingManager).setCurrent(new ExpenseCategoryDetails(billingManager, new ExpenseCategory()));
        }
		else if (getSelectedIndex() == 5)
        {
            Display.getDisplay(billingManager).setCurrent(new SearchExpenseCategory(billingManager, null, 0));
        }	
		else if (getSelectedIndex() == 6)
		{
            Display.getDisplay(billingManager).setCurrent(new ClearDatabase(billingManager));
		}	
		else if (getSelectedIndex() == 8)
        {
			Alert alert = new Alert("About this software", 
			                    " Developed by Alex Sample\n e-mail: alex.sample@mail.example\n http://apps.example\n v 1.30 \n All rights reserved", 
								null, AlertType.INFO);
                    // The alert stays up until dismissed, and its OK command comes back to this
                    // listener, which shows the menu again.
                    alert.setCommandListener(this);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(okCommand);
            Display.getDisplay(billingManager).setCurrent(alert);		
        }
		else if (getSelectedIndex() == 7)
        {
			Alert alert = new Alert("FULL FREE VERSION", "Visit http://apps.example\n\n", 
								null, AlertType.INFO);
            alert.setCommandListener(this);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(okCommand);
            Display.getDisplay(billingManager).setCurrent(alert);			
        }
		else if (getSelectedIndex() == 9)
		{
            // destroyApp releases the MIDlet first, then notifyDestroyed tells the platform the
            // application has ended.
            billingManager.destroyApp(true);
			billingManager.notifyDestroyed();
		}
    }

    /**
     * Static accessor for the private billingManager of a given menu.
     */
    static BillingManager getBillingManager(MainMenu menu)
    {
        return menu.billingManager;
    }
}
