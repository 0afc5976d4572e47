/*
 * Shows found expense categories in a multiple-choice list, where each item is the creation date
 * as day.month.year plus the name. The user can view one category, delete the marked ones or all
 * of them, and mark or unmark every item. The categories Vector and the list items share indexes,
 * so each deletion rebuilds both together, and the item commands are removed once the list is
 * empty. When a selection listener is given, CHOOSE checks the mark count against the listener's
 * selection type for requestId and hands back one category or a Vector of them; BACK hands back
 * null. The current confirmation alert is kept so that a failed delete can reuse it as an error
 * alert.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ExpenseCategoriesFound extends List implements CommandListener {

    private Command viewCommand = new Command("VIEW CATEGORY", Command.SCREEN, 3);
    private Command chooseCommand = new Command("CHOOSE", Command.SCREEN, 1);
    private Command backCommand = new Command("BACK", Command.SCREEN, 2);
    private Command deleteCommand = new Command("DELETE CATEGORY(IES)", Command.SCREEN, 6);
    private Command okDeleteCommand = new Command("OK", Command.OK, 2);
    private Command deleteAllCommand = new Command("DELETE ALL CATEGORIES", Command.SCREEN, 7);
    private Command okDeleteAllCommand = new Command("OK", Command.OK, 2);
    private Command selectAllCommand = new Command("SELECT ALL CATEGORIES", Command.SCREEN, 4);
    private Command unselectAllCommand = new Command("UNSELECT ALL CATEGORIES", Command.SCREEN, 5);
    private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 8);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 9);

    /**
     * The MIDlet, used to reach the Display, build other screens and exit the application.
     */
    private BillingManager billingManager;
    /**
     * Parallel to the list items by index; set to null once every category is deleted.
     */
    private Vector categories;
    /**
     * Reused to build each item's text and cleared before each item.
     */
    private StringBuffer buffer = new StringBuffer();

    private ISelectionListener selectionListener;
    /**
     * Passed back with every listener call so the listener can tell which request this screen
     * answers.
     */
    private int requestId;

    /**
     * The delete confirmation now shown, kept so a failed delete can turn it into an error alert.
     */
    private Alert confirmAlert = null;

    public ExpenseCategoriesFound(BillingManager m, Vector categoriesFound, ISelectionListener listener, int reqId) {
        super("EXPENSE CATEGORIES", List.MULTIPLE);

        setFitPolicy(List.TEXT_WRAP_ON);

        billingManager = m;
        // Item commands are added only when there is something to act on, and only in this case is
        // the screen registered on the MIDlet.
        if(categoriesFound.size() > 0){
            m.expenseCategoriesFound = this;
            this.addCommand(viewCommand);
            this.addCommand(deleteCommand);
            this.addCommand(deleteAllCommand);
            this.addCommand(selectAllCommand);
            this.addCommand(unselectAllCommand);
        }

        this.addCommand(mainMenuCommand);
        this.addCommand(exitCommand);

        setCommandListener(this);

        categories = categoriesFound;
        int n = categories.size();

        ExpenseCategory entry = null;
        Calendar c = null;

        selectionListener = listener;
        requestId = reqId;

        // BACK is offered whenever a listener exists; CHOOSE is offered only if there is an item
        // to pick.
        if(selectionListener != null){
            this.addCommand(backCommand);
            //only if categories found
            if(n > 0){
                this.addCommand(chooseCommand);
            }
        }

        for(int i = 0; i < n; i++){
            entry = (ExpenseCategory)categories.elementAt(i);

            buffer.delete(0, buffer.length());

            //format date
            c = Calendar.getInstance();
            c.setTime(entry.date);
            // Calendar.MONTH is zero-based; the name goes on a second line, so an unnamed category
            // shows only its date.
            buffer.append(c.get(Calendar.DAY_OF_MONTH)).append(".").append(
                c.get(Calendar.MONTH) + 1).append(".").append(
                c.get(Calendar.YEAR));

            if(entry.name != null){
                buffer.append("\n").append(entry.name);
            }

            this.append(buffer.toString(), null);
        }
    }

    /**
     * Handles commands from this list and from the alerts it shows, since each alert uses this
     * object as its listener.
     */
    public void commandAction(Command c, Displayable d) {
        if(c.equals(mainMenuCommand)){
           Display.getDisplay(billingManager).setCurrent(new MainMenu(billingManager));
        } else if(c.equals(exitCommand)){
           billingManager.destroyApp(true);
           billingManager.notifyDestroyed();
        } else if(c.equals(chooseCommand)){
            // The selection holds Integer list indexes, which are also indexes into categories.
            Vector selection = getSelection(this);
            // selection type: 1 - single category, 2 - several categories
            int listType = selectionListener.getSelectionType(requestId);
            // Single-selection requests need exactly one mark and multiple-selection requests need
            // at least one; otherwise a warning waits for OK, whose handler shows this list again.
            if(selection.size() != 1 && listType == ISelectionListener.SINGLE_SELECTION){
                Alert alert = new Alert("Warning", "Please, select one category", null, AlertType.WARNING);
                alert.setCommandListener(this);
                alert.addCommand(okCommand);
                alert.setTimeout(Alert.FOREVER);

                Display.getDisplay(billingManager).setCurrent(alert);
                return;
            } else if(selection.size() == 0 && listType == ISelectionListener.MULTIPLE_SELECTION){
                Alert alert = new Alert("Warning", "Please, select category(ies)", null, AlertType.WARNING);
                alert.setCommandListener(this);
                alert.addCommand(okCommand);
                alert.setTimeout(Alert.FOREVER);

                Display.getDisplay(billingManager).setCurrent(alert);
                return;
            }

            // Any type other than MULTIPLE_SELECTION receives one ExpenseCategory, not a Vector.
            if(listType != ISelectionListener.MULTIPLE_SELECTION){
                int selectedIndex = ((Integer)selection.elementAt(0)).intValue();
                ExpenseCategory selectedCategory = (ExpenseCategory)categories.elementAt(selectedIndex);

                selectionListener.returnSelection(requestId, selectedCategory);
            } else{
                Vector selectedCategories = new Vector();
                int selectionSize = selection.size();
                int selectedIndex = -1;

                for(int i = 0; i < selectionSize; i++){
                    selectedIndex = ((Integer)selection.elementAt(i)).intValue();
                    selectedCategories.addElement(categories.elementAt(selectedIndex));
                }
                selectionListener.returnSelection(requestId, selectedCategories);
            }
        } else if(c.equals(backCommand)){
            // Null tells the listener the user left without choosing.
            selectionListener.returnSelection(requestId, null);
        } else if(c.equals(viewCommand)){
            Vector selection = getSelection(this);
            // Viewing needs exactly one marked item; zero or several marks give a warning.
            if(selection.size() != 1){
                Alert alert = new Alert("Warning", "Please, select one category", null, AlertType.WARNING);
                alert.setCommandListener(this);
                alert.addCommand(okCommand);
                alert.setTimeout(Alert.FOREVER);

                Display.getDisplay(billingManager).setCurrent(alert);
                return;
            }

            int selectedIndex = ((Integer)selection.elementAt(0)).intValue();

            ExpenseCategory selectedCategory = (ExpenseCategory)categories.elementAt(selectedIndex);

            Display.getDisplay(billingManager).setCurrent(new ExpenseCategoryDetails(billingManager, selectedCategory));
        } else if(c.equals(deleteCommand)){
            Vector selection = getSelection(this);
            int count = selection.size();
            Alert alert = null;

            // Only a non-empty selection gets a confirmation with OK and CANCEL. Its OK command is
            // a different object from the warning's okCommand, so the two lead to different
            // branches.
            if(count > 0){
                alert = new Alert("Confirmation", "Do You want to delete selected categories?", null, AlertType.CONFIRMATION);
                alert.setCommandListener(this);
                alert.addCommand(okDeleteCommand);
                alert.addCommand(cancelCommand);

                confirmAlert = alert;
            } else{
                alert = new Alert("Warning", "Please, select category(ies) to delete", null, AlertType.WARNING);
                alert.setCommandListener(this);
                alert.addCommand(okCommand);
                alert.setTimeout(Alert.FOREVER);
            }
            Display.getDisplay(billingManager).setCurrent(alert);
        } else if(c.equals(okDeleteCommand)){
            // Reads the marks again at confirmation time and deletes each marked category's record
            // in list order.
            Vector selection = getSelection(this);
            int size = selection.size();
            int selectedIndex = -1;
            ExpenseCategory selectedCategory = null;

            for(int i = 0; i < size; i++){
                selectedIndex = ((Integer)selection.elementAt(i)).intValue();

                selectedCategory = (ExpenseCategory)categories.elementAt(selectedIndex);

                try{
                    selectedCategory.delete();
                } catch(Exception ex){
                    // On the first failure, the confirmation alert is reworked into an error alert
                    // with the exception's message and the method returns. Records deleted before
                    // the failure stay deleted, and the list is not rebuilt.
                    Alert alert = confirmAlert;
                    confirmAlert = null;
                    alert.removeCommand(okDeleteCommand);
                    alert.removeCommand(cancelCommand);
                    alert.setTitle("Error");
                    alert.setString(ex.getMessage());
                    alert.setType(AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);

                    alert.setCommandListener(this);
                    alert.addCommand(okCommand);

                    return;
                }
            }

            // Keeps unmarked items and their categories at matching positions: with four items and
            // marks on 1 and 3, items 0 and 2 remain as the new 0 and 1.
            Vector newItems = new Vector();
            Vector newCategories = new Vector();
            for(int i = 0, n = this.size(); i < n; i++){
               if(!this.isSelected(i)){
                   newItems.addElement(this.getString(i));
                   newCategories.addElement(categories.elementAt(i));
               }
            }

            categories = newCategories;

            this.deleteAll();
            int newCount = newItems.size();
            for(int i = 0; i < newCount; i++){
                this.append((String)newItems.elementAt(i), null);
            }

            // With nothing left, the commands that need an item are removed.
            if(newCount == 0){//no categories left
                categories = null;
                removeCommand(viewCommand);
                removeCommand(deleteCommand);
                removeCommand(deleteAllCommand);
                removeCommand(selectAllCommand);
                removeCommand(unselectAllCommand);

                if(selectionListener != null){
                    removeCommand(chooseCommand);
                }
            }

            Display.getDisplay(billingManager).setCurrent(this);
        } else if(c.equals(deleteAllCommand)){
            Alert alert = new Alert("Confirmation", "Do You want to delete all categories found?", null, AlertType.CONFIRMATION);
            alert.setCommandListener(this);
            alert.addCommand(okDeleteAllCommand);
            alert.addCommand(cancelCommand);

            confirmAlert = alert;
            Display.getDisplay(billingManager).setCurrent(alert);
        } else if(c.equals(okDeleteAllCommand)){
            // Deletes every category shown, marked or not, and stops at the first failure just as
            // the selected delete does.
            int size = categories.size();
            ExpenseCategory selectedCategory = null;

            for(int i = 0; i < size; i++){
                selectedCategory = (ExpenseCategory)categories.elementAt(i);

                try{
                    selectedCategory.delete();
                } catch(Exception ex){
                    Alert alert = confirmAlert;
                    confirmAlert = null;
                    alert.removeCommand(okDeleteAllCommand);
                    alert.removeCommand(cancelCommand);
                    alert.setTitle("Error");
                    alert.setString(ex.getMessage());
                    alert.setType(AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);

                    alert.setCommandListener(this);
                    alert.addCommand(okCommand);

                    return;
                }
            }

            // Once every record is gone, the list is emptied and the item commands are removed, as
            // when a selected delete leaves nothing.
            this.deleteAll();

            categories = null;
            removeCommand(viewCommand);
            removeCommand(deleteCommand);
            removeCommand(deleteAllCommand);
            removeCommand(selectAllCommand);
            removeCommand(unselectAllCommand);

            if(selectionListener != null){
                removeCommand(chooseCommand);
            }

            Display.getDisplay(billingManager).setCurrent(this);
        } else if(c.equals(selectAllCommand)){
            // Marks every item; the unselect branch below clears every mark.
            int size = this.size();

            for(int i = 0; i < size; i++){
                this.setSelectedIndex(i, true);
            }
        } else if(c.equals(unselectAllCommand)){
            int size = this.size();

            for(int i = 0; i < size; i++){
               this.setSelectedIndex(i, false);
            }
        }else if(c.equals(cancelCommand) || c.equals(okCommand)){
            Display.getDisplay(billingManager).setCurrent(this);
        }
    }

    /**
     * Returns the indexes of the marked items of l as Integer objects in ascending order, or an
     * empty Vector if none are marked.
     */
    public Vector getSelection(List l){
        int n = l.size();
        Vector selectedIndexes = new Vector();

        for(int i = 0; i < n; i++){
            if(l.isSelected(i)){
                selectedIndexes.addElement(new Integer(i));
            }
        }
        return selectedIndexes;
    }
}
