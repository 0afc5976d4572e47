/*
 * Shows one currency's code for editing and saving. Activating the code item opens a TextEditor
 * with this form passed in, and returnFromEditor copies the edited text back into the item. Save
 * then copies the item text into the same Currency object and persists it. Back returns to the
 * list recorded in midlet.currenciesFound.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// Components for manipulation with currency
public class CurrencyDetails extends Form implements TextEditorReturnListener,CommandListener,ItemCommandListener{
	private Command editCodeCommand=new Command("EDIT CODE",Command.ITEM,1);
    private Command okCommand=new Command("OK",Command.SCREEN,1);
    private Command saveCommand=new Command("SAVE",Command.SCREEN,2);
    private Command backCommand=new Command("BACK",Command.SCREEN,3);
    private Command mainMenuCommand=new Command("MAIN MENU",Command.SCREEN,4);
    private Command exitCommand=new Command("EXIT",Command.SCREEN,5);
    private StringItem codeItem;
    private BillingManager midlet;
	private Currency currency;
    
    public CurrencyDetails( BillingManager midlet, Currency currency ) {
        super( "CURRENCY DETAILS" );
        this.midlet = midlet;
        this.currency=currency;
        // The Currency passed in is not copied, so Save writes into this very object.
        codeItem=new StringItem("Code:",this.currency.code);
        codeItem.setLayout(Item.LAYOUT_EXPAND|Item.LAYOUT_VEXPAND);
        // As the item's default command, Edit Code runs when the code item is activated, without
        // the user opening a menu.
        codeItem.setDefaultCommand(editCodeCommand);
        codeItem.setItemCommandListener(this);
        append(codeItem);
        setCommandListener(this);        
        addCommand(saveCommand);
        // Back is offered only when a currency list has been registered on the midlet, since that
        // list is where Back leads.
        if(this.midlet.currenciesFound!=null){
        	addCommand(backCommand);
        }
        addCommand(mainMenuCommand);
        addCommand(exitCommand);
    }
    
    public void commandAction( Command command, Displayable displayable ) {
        if( command.equals( saveCommand ) ){
        	String code=codeItem.getText();
        	// The code is set on the currency before the emptiness check, so an empty entry also
        	// changes the in-memory object even though nothing is persisted.
        	currency.code=code;
            Alert alert=null;
        	// Save only when a code is entered
            if(code!=null && !"".equals(code)){
            	try{
		        	// persist adds a new record when the currency has never been saved and
		        	// overwrites its record otherwise, keeping the record id on the object.
		        	currency.persist();
                    // Currency is persisted
                    alert=new Alert("Information","Currency is saved",null,AlertType.INFO);
                    alert.setTimeout(Alert.FOREVER);
            	}catch(Exception e){
		            // This error alert keeps the default timeout, unlike the success and
		            // empty-code alerts, which wait for OK.
		            alert=new Alert("Error", e.getMessage(), null, AlertType.ERROR);
            	}
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            Display.getDisplay(midlet).setCurrent(alert);
            } else {
	            alert=new Alert("Error", "Please, enter currency code", null, AlertType.ERROR);
	            alert.setCommandListener(this);
	            alert.addCommand(okCommand);
	            alert.setTimeout(Alert.FOREVER);
	            Display.getDisplay( midlet ).setCurrent( alert );
            }
        } else if( command.equals( backCommand ) ){
        	Display.getDisplay( midlet ).setCurrent( midlet.currenciesFound );
        } else if( command.equals( mainMenuCommand ) ){
        	Display.getDisplay( midlet ).setCurrent( new MainMenu(midlet) );
        } else if( command.equals( exitCommand ) ) {
    		midlet.destroyApp( true );
    		midlet.notifyDestroyed();
        } else if( command.equals( okCommand )){
            Display.getDisplay( midlet ).setCurrent( this );    
        }
    }
    
    public void commandAction( Command command, Item item ) {
    	// Edit currency code
        if( command.equals( editCodeCommand ) ){
    		TextEditor te=new TextEditor(midlet,this,this,(byte)1,"CURRENCY CODE",this.codeItem.getText(),1000,TextField.ANY);
           	Display.getDisplay(midlet).setCurrent( te );
        }
    }

	public void returnFromEditor(byte resultOption, String newText) {
		// Only result option 1 writes the edited text into the item; any other option leaves the
		// code as it was.
		switch(resultOption){
		case 1:
			codeItem.setText(newText);
			break;
		default:
			return;
		}
	}
}
