/*
 * Entry point of the MIDlet: startApp opens the main menu. The three public fields hold result
 * lists so other screens can go back to them; CurrencyDetails uses currenciesFound this way.
 */
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class BillingManager extends MIDlet  {
	public ExpensesFound expensesFound=null;	
	public ExpenseCategoriesFound expenseCategoriesFound=null;
	public CurrenciesFound currenciesFound=null;
	
    public void startApp() {
    	new MainMenu( this );
    }

    public void pauseApp() {
    }
    
    public void destroyApp( boolean unconditional ) {    	
    }
    
    /**
     * For a list with rows 0 and 2 ticked this returns a Vector holding Integer 0 and Integer 2 in
     * ascending order; an empty list gives an empty Vector.
     */
    public Vector getSelection( List list ){
    	int len = list.size();
    	Vector result = new Vector();
        for ( int i=0; i<len; i++ ) {
            if ( list.isSelected( i ) )
            	result.addElement( new Integer( i ) );
        }
        return result;
    }
}
