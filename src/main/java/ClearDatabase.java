/*
 * Lets the user tick any of three data groups (expenses, expense categories, currencies) and
 * delete their record stores after confirming. One listener handles both the list's commands and
 * the commands of the alerts it shows. Clear opens a warning or a confirmation alert. OK on the
 * confirmation deletes each ticked store and turns that same alert into a result message. Cancel,
 * or OK on a warning, returns to the list.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// Components for clearing data base
public class ClearDatabase extends List implements CommandListener{
    /**
     * The warning OK and the confirmation OK are separate Command objects with the same label, so
     * the listener can tell which alert sent the command.
     */
    private Command okAlertCommand=new Command("OK",Command.OK,2);
    private Command confirmOkCommand=new Command("OK",Command.OK,2);
    private Command cancelCommand=new Command("CANCEL",Command.CANCEL,1);
    private Command clearCommand=new Command("CLEAR DATABASE",Command.SCREEN,1);
    private Command mainMenuCommand=new Command("MAIN MENU",Command.SCREEN,2);
    private Command exitCommand=new Command("EXIT",Command.SCREEN,3);
    private BillingManager midlet;
    private Alert alert;
    
    public ClearDatabase( BillingManager midlet ){
        // The row order fixes the meaning of the flags array: index 0 is expenses, 1 is expense
        // categories, 2 is currencies.
        super("CLEAR DATABASE",Choice.MULTIPLE,new String[]{"EXPENSES","EXPENSES CATEGORIES","CURRENCIES"},null);
        this.midlet=midlet;
        addCommand(clearCommand);
        addCommand(mainMenuCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }
        
    public void commandAction( Command command, Displayable displayable ){
        if( command.equals( clearCommand ) ){
        	boolean selection[]=new boolean[3];
        	// getSelectedFlags fills the array and returns how many rows are ticked; zero means
        	// there is nothing to clear, so a warning is shown instead of the confirmation.
        	if( getSelectedFlags(selection)==0 ){
        		alert=new Alert("Warning",
		                "Please, select database parts which you want to clear",
		                null,AlertType.WARNING);
        		alert.setTimeout(Alert.FOREVER);
		        alert.addCommand(okAlertCommand);
		        alert.setCommandListener(this);
        	} else {
	            alert=new Alert("Confirmation","Do You want to clear selected parts?",null,AlertType.CONFIRMATION);
	            alert.setCommandListener(this);
	            alert.addCommand(confirmOkCommand);
	            alert.addCommand(cancelCommand);
                alert.setTimeout(Alert.FOREVER);
        	}
            Display.getDisplay(midlet).setCurrent(alert);
        }
        if( command.equals( cancelCommand ) || command.equals( okAlertCommand )){
            Display.getDisplay( midlet ).setCurrent( this );
        }
        if( command.equals( confirmOkCommand ) ){
        	boolean selection[]=new boolean[3];
        	// The selection is read again because the alert, not the list, sent this command; the
        	// list still holds the ticks made before Clear.
        	getSelectedFlags(selection);
        	// The alert now on screen is reused as the result message: its confirm and cancel
        	// commands are swapped for the plain OK, which leads back to the list.
        	alert.removeCommand(cancelCommand);
	        alert.removeCommand(confirmOkCommand);
    		alert.addCommand(okAlertCommand);
	        try{
	        	// With rows 0 and 2 ticked, the expense and currency stores are deleted and the
	        	// category store is left alone.
	        	if(selection[0]){
	        		try{
	        			// A store that does not exist yet counts as already cleared, so its
	        			// not-found exception is swallowed and the other ticked stores are still
	        			// deleted.
	        			RecordStore.deleteRecordStore(Expense.DB_NAME);
	        		}catch(RecordStoreNotFoundException e){
	        		}
	        	}
	        	if(selection[1]){
	        		try{
	        			RecordStore.deleteRecordStore(ExpenseCategory.DB_NAME);
	        		}catch(RecordStoreNotFoundException e){
	        		}
	        	}
	        	if(selection[2]){
	        		try{
	        			RecordStore.deleteRecordStore(Currency.DB_NAME);
	        		}catch(RecordStoreNotFoundException e){
	        		}
	        	}
	            // Confirmation alert after delete
	            alert.setString("Database was cleared");
	            alert.setType(AlertType.INFO);
	            alert.setTitle("Information");
	        }catch(RecordStoreNotFoundException e){
	            // Confirmation alert after delete
	            alert.setString("Database was cleared");
	            alert.setType(AlertType.INFO);
	            alert.setTitle("Information");
	        }catch(Exception e){
	            // Alert when delete error occurs
	            alert.setString("Error while clearing database");
	            alert.setType(AlertType.ERROR);
	            alert.setTitle("Error");
	        }
        }else if( command.equals( mainMenuCommand ) ){
    		Display.getDisplay( midlet ).setCurrent( new MainMenu(midlet) );
        } else if( command.equals( exitCommand ) ){
        	// destroyApp is called by hand because the platform does not call it when the MIDlet
        	// ends itself through notifyDestroyed.
        	midlet.destroyApp( true );
  		  	midlet.notifyDestroyed();
        }        
    }   
}
