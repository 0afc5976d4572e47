/*
 * Shows a checkable list of currency codes and either acts on them directly or hands a choice back
 * to a caller. Rows are appended in the same order as the currencies Vector, so a row index is
 * also the index of its Currency. Commands read the ticked rows through getSelection and map them
 * back this way. With a listener, Choose returns a Currency or a Vector of them and Back returns
 * null, each tagged with requestId. The delete paths confirm through alerts whose commands return
 * to this same commandAction, then rebuild or empty the list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CurrenciesFound extends List implements CommandListener{
	private Command viewCommand=new Command("VIEW CURRENCY",Command.SCREEN,3);
	private Command chooseCommand=new Command("CHOOSE",Command.SCREEN,1);
	private Command backCommand=new Command("BACK",Command.SCREEN,2);
    private Command deleteCommand=new Command("DELETE CURRENCY(IES)",Command.SCREEN,6);
    /**
     * Each confirmation OK is its own Command object even though the labels match, so the listener
     * can tell a delete-selected confirmation from a delete-all one and from a plain warning OK.
     */
    private Command confirmDeleteCommand=new Command("OK",Command.OK,2);
    private Command deleteAllCommand=new Command("DELETE ALL CURRENCIES",Command.SCREEN,7);
    private Command confirmDeleteAllCommand=new Command("OK",Command.OK,2);
    private Command selectAllCommand=new Command("SELECT ALL CURRENCIES",Command.SCREEN,4);
    private Command unselectAllCommand=new Command("UNSELECT ALL CURRENCIES",Command.SCREEN,5);
    private Command cancelCommand=new Command("CANCEL",Command.CANCEL,1);
    private Command okCommand=new Command("OK",Command.OK,2);
    private Command mainMenuCommand=new Command("MAIN MENU",Command.SCREEN,8);
    private Command exitCommand=new Command("EXIT",Command.SCREEN,9);
    private BillingManager midlet;
    private Vector currencies;
    private ISelectionListener listener;
    private int requestId;    
    // The Alert that shown confirmation
	private Alert confirmAlert=null;
    
    public CurrenciesFound( BillingManager midlet, Vector currencies, ISelectionListener listener, int requestId ) {
        super( "CURRENCIES", Choice.MULTIPLE );
    	confirmAlert=null;
        setFitPolicy(Choice.TEXT_WRAP_ON);
        this.midlet = midlet;
        // The item commands, and the registration in midlet.currenciesFound, are set up only when
        // there is at least one currency, so an empty result never becomes the screen
        // CurrencyDetails returns to.
        if(currencies.size()>0){
	        this.midlet.currenciesFound = this;
	        addCommand(viewCommand);
        	addCommand(deleteCommand);
        	addCommand(deleteAllCommand);
        	addCommand(selectAllCommand);
        	addCommand(unselectAllCommand);
        }
        addCommand(mainMenuCommand);
        addCommand(exitCommand);
        setCommandListener( this );
        this.currencies = currencies;
        int count = this.currencies.size();
        this.listener=listener;
        this.requestId=requestId;
        // Choose and Back exist only in picker mode, when a listener waits for the result; Choose
        // is also withheld from an empty list.
        if(listener != null){
        	addCommand(backCommand);
        	if(count>0){
        		addCommand(chooseCommand);
        	}
        }
        // Rows are added in Vector order, which keeps row i paired with currencies element i; the
        // delete paths rely on this pairing.
        for ( int i=0; i<count; i++ ) {
        	append( ((Currency)this.currencies.elementAt(i)).code, null );
        }
    }
    
    public void commandAction( Command command, Displayable displayable ) {
        if( command.equals( mainMenuCommand ) ){
        	Display.getDisplay( midlet ).setCurrent( new MainMenu(midlet) );
        } else if( command.equals( exitCommand ) ) {
    		midlet.destroyApp( true );
    		midlet.notifyDestroyed();
        } else if ( command.equals( chooseCommand ) ) {
        	// sel holds the ticked row indices in ascending order, for example [0, 2] when the
        	// first and third rows are ticked.
        	Vector sel=getSelection(this);
        	// 1 - single selection, 2 - multiple selection
    		int selectionType=listener.getSelectionType(requestId);
    		// Check user selection
        	if(sel.size()!=1 && selectionType==ISelectionListener.SINGLE_SELECTION){
				// In single mode exactly one row must be ticked; zero or two ticks both end here,
				// and the alert's OK brings back the list with its ticks unchanged.
				Alert alert=new Alert("Warning","Please, select one currency",null,AlertType.WARNING);
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            alert.setTimeout(Alert.FOREVER);
	            Display.getDisplay(midlet).setCurrent(alert);
  		  		return;
        	}
        	// In multiple mode any non-empty selection is accepted.
        	if(sel.size()==0 && selectionType==ISelectionListener.MULTIPLE_SELECTION){
				Alert alert=new Alert("Warning","Please, select currencies",null,AlertType.WARNING);
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            alert.setTimeout(Alert.FOREVER);
	            Display.getDisplay(midlet).setCurrent(alert);
  		  		return;
        	}
    		// Any selection type other than MULTIPLE_SELECTION is answered with the first ticked
    		// Currency as a single object; multiple mode gets a Vector of Currency objects in row
    		// order.
    		if(selectionType!=ISelectionListener.MULTIPLE_SELECTION){
	        	int id=((Integer)sel.elementAt(0)).intValue();
	    		Currency currency=(Currency)currencies.elementAt(id);
	    		listener.returnSelection(requestId,currency);
    		} else {
    			Vector v=new Vector();
	        	int count=sel.size();
	        	// If user choosed multybe option, collect multiple currencies
	        	// to the Vector
	        	for(int i=0;i<count;i++){
		        	int id=((Integer)sel.elementAt(i)).intValue();
		        	// With rows 0 and 2 ticked, v receives currencies elements 0 and 2 in that
		        	// order.
		        	v.addElement(currencies.elementAt(id));
	        	}
	    		listener.returnSelection(requestId,v);
    		}
        } else if ( command.equals( backCommand ) ) {
    		// As user nothing to return, null as return value
    		listener.returnSelection(requestId,null);
        } else if ( command.equals( viewCommand ) ) {
        	Vector sel=getSelection(this);
        	// Viewing needs exactly one ticked row; the details screen receives that very Currency
        	// object from the Vector, not a copy.
        	if(sel.size()!=1){
				Alert alert=new Alert("Warning","Please, select one currency",null,AlertType.WARNING);
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            alert.setTimeout(Alert.FOREVER);
	            Display.getDisplay(midlet).setCurrent(alert);
  		  		return;
        	}
        	int id=((Integer)sel.elementAt(0)).intValue();
    		Currency currency=(Currency)currencies.elementAt(id);
            Display.getDisplay(midlet).setCurrent(new CurrencyDetails(midlet,currency));
        } else if ( command.equals( deleteCommand ) ) {
        	Vector sel=getSelection(this);
        	int count=sel.size();
	        Alert alert=null;
	        // The confirmation is remembered in confirmAlert so the delete step can turn it into
	        // an error message if a delete fails.
	        if(count>0){
				alert=new Alert("Confirmation","Do You want to delete selected currencies?",null,AlertType.CONFIRMATION);
	            alert.setCommandListener(this);
	            alert.addCommand(confirmDeleteCommand);
	            alert.addCommand(cancelCommand);
	            confirmAlert=alert;
        	} else {
	            alert=new Alert("Warning","Please, select currency(ies) to delete",null,AlertType.WARNING);
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            alert.setTimeout(Alert.FOREVER);	        
        	}
        	// If no currency were selected, then it will be a warning
            Display.getDisplay(midlet).setCurrent(alert);
        } else if ( command.equals( confirmDeleteCommand )) {
        	// The ticks are still on the list rows because the alert, not the list, sent this
        	// command.
        	Vector sel=getSelection(this);
        	int count=sel.size();
        	// Records are deleted one at a time; on the first failure the method returns before
        	// the list is rebuilt.
        	for(int i=0;i<count;i++){
	        	int id=((Integer)sel.elementAt(i)).intValue();
	        	Currency currency=(Currency)currencies.elementAt(id);
		        try{
		        	currency.delete();
		        }catch(Exception e){
                    // The confirmation alert still on screen is rewritten in place into an error
                    // with a single OK, rather than a new alert being shown.
                    Alert alert=confirmAlert;
                    confirmAlert=null;
                    // Alert when delete error occurs
                    alert.removeCommand(confirmDeleteCommand);
                    alert.removeCommand(cancelCommand);
                    alert.setTitle("Error");
                    alert.setString(e.getMessage());
	                alert.setType(AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    alert.setCommandListener(this);
		    		alert.addCommand(okCommand);
                    return;
		        }
        	}
    		// Remove deleted currencies
    		Vector tempNames = new Vector();
    		Vector tempCurrencies = new Vector();
    		// The rebuild keeps every unticked row together with its Currency, in order; rows A,
    		// B, C with B ticked leave names [A, C] and the two matching currencies.
    		for(int i=0;i<size();i++){
    			if(!this.isSelected(i)){
        			tempNames.addElement(this.getString(i));
        			tempCurrencies.addElement(currencies.elementAt(i));
    			}
    		}
    		// Update currencies list
   			count = tempNames.size();
			currencies = tempCurrencies;
        	// deleteAll removes the rows and their ticks, then the kept names are appended back so
        	// the row indices again match the new currencies Vector.
        	this.deleteAll();
       		for ( int i=0; i<count; i++ ) {
       			this.append((String)tempNames.elementAt(i), null);
       		}
			// When nothing is left, the list drops every command that needs a currency, leaving
			// Main Menu, Exit and, in picker mode, Back.
			if(count==0){
				currencies=null;
		        removeCommand(viewCommand);
	        	removeCommand(deleteCommand);
	        	removeCommand(deleteAllCommand);
	        	removeCommand(selectAllCommand);
	        	removeCommand(unselectAllCommand);
		    	if(listener != null){
		    		removeCommand(chooseCommand);
		    	}
			}
            Display.getDisplay(midlet).setCurrent(this);
        } else if ( command.equals( deleteAllCommand ) ) {
        	Alert alert=new Alert("Confirmation","Do You want to delete all currencies found?",null,AlertType.CONFIRMATION);
            alert.setCommandListener(this);
            alert.addCommand(confirmDeleteAllCommand);
            alert.addCommand(cancelCommand);
            confirmAlert=alert;
            Display.getDisplay(midlet).setCurrent(alert);
        } else if ( command.equals( confirmDeleteAllCommand )) {
        	// Deletes every currency loaded into this list, ticked or not, in Vector order; a
        	// failure stops at that currency and turns the confirmation into an error as in the
        	// delete-selected path.
        	int count=currencies.size();
        	for(int i=0;i<count;i++){
	        	Currency currency=(Currency)currencies.elementAt(i);
		        try{
		        	currency.delete();
		        }catch(Exception e){
                    Alert alert=confirmAlert;
                    confirmAlert=null;
                    // Alert when delete error occurs
                    alert.removeCommand(confirmDeleteAllCommand);
                    alert.removeCommand(cancelCommand);
                    alert.setTitle("Error");
                    alert.setString(e.getMessage());
	                alert.setType(AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    alert.setCommandListener(this);
		    		alert.addCommand(okCommand);
                    return;
		        }
        	}
        	this.deleteAll();
			currencies=null;
	        removeCommand(viewCommand);
        	removeCommand(deleteCommand);
        	removeCommand(deleteAllCommand);
        	removeCommand(selectAllCommand);
        	removeCommand(unselectAllCommand);
	    	if(listener != null){
	    		removeCommand(chooseCommand);
	    	}
            Display.getDisplay(midlet).setCurrent(this);
        } else if( command.equals( selectAllCommand ) ){
            int i = size();
            // On a MULTIPLE list setSelectedIndex changes only the given row, so each call adds or
            // removes exactly one tick.
            for ( int n=0; n < i; n++ ) {
                setSelectedIndex( n, true );
            }        	
        } else if ( command.equals( unselectAllCommand ) ) {
            int i = size();
            for ( int n=0; n < i; n++ ) {
                setSelectedIndex( n, false );
            }        	
        } else if( command.equals( cancelCommand )
                || command.equals( okCommand )){
            // Cancel and OK from any alert shown by this list arrive here and simply show the list
            // again with its ticks unchanged.
            Display.getDisplay( midlet ).setCurrent( this );    
        }
    }

	/**
	 * Returns the indices of ticked rows as Integer objects in ascending order, or an empty Vector
	 * when nothing is ticked; it takes any List, not only this one.
	 */
	public Vector getSelection( List list ) {
    	int count = list.size();
    	Vector result = new Vector();
        for ( int i=0; i<count; i++ ) {
            if ( list.isSelected( i ) )
            	result.addElement( new Integer( i ) );
        }
        return result;
    }
}
