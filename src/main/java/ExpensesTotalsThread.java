/*
 * Works out totals on a separate thread for the expenses flagged in the selection array. It reads
 * the expenses and the id-to-name and id-to-code tables back from the ExpensesFound screen that
 * started it, then shows an ExpensesTotals screen.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

final class ExpensesTotalsThread
extends Thread {

  private final boolean[] selectedFlags;
  private final ExpensesFound owner;

  ExpensesTotalsThread(final ExpensesFound owner, final boolean[] selectedFlags) {
    this.owner = owner;
    this.selectedFlags = selectedFlags;
  }

  /**
   * No exception is caught here, so a failure ends the thread and the current screen stays as it
   * was.
   */
  public final void run() {
    //calculate totals for the selected expenses
    final Hashtable totalsStructure =
      Expense.calculateTotal(ExpensesFound.getCategoryNames(
                               this.owner),
                             ExpensesFound.getCurrencyCodes(this.owner),
                             ExpensesFound.getExpenses(this.owner),
                             this.selectedFlags);
    //show user running totals for the selected expenses
    Display.getDisplay(ExpensesFound.getBillingManager(this.owner)).setCurrent(
      new ExpensesTotals(ExpensesFound.getBillingManager(this.owner),
                         totalsStructure));
  }

}
