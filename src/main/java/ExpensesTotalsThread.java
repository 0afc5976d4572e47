import java.util.Hashtable;

import javax.microedition.lcdui.Display;

final class ExpensesTotalsThread
extends Thread {

  private final boolean[] options;
  private final ExpensesFound owner;

  ExpensesTotalsThread(final ExpensesFound owner, final boolean[] options) {
    this.owner = owner;
    this.options = options;
  }

  public final void run() {
    //calculate totals for the selected expenses
    final Hashtable totalsStructure =
      Expense.calculateTotal(ExpensesFound.getCategoryNames(
                               this.owner),
                             ExpensesFound.getCurrencyCodes(this.owner),
                             ExpensesFound.getExpenses(this.owner),
                             this.options);
    //show user running totals for the selected expenses
    Display.getDisplay(ExpensesFound.getBillingManager(this.owner)).setCurrent(
      new ExpensesTotals(ExpensesFound.getBillingManager(this.owner),
                         totalsStructure));
  }

}
