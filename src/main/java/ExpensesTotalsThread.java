import java.util.Hashtable;

import javax.microedition.lcdui.Display;

final class ExpensesTotalsThread
extends Thread {

  private final boolean[] options;
  private final ExpensesFound owner;

  ExpensesTotalsThread(final ExpensesFound owner, final boolean[] options) {
    this.owner = owner;
    this.options = options;
    return;
  }

  public final void run() {
    //calculate totals for the selected expenses
    final Hashtable totalsStructure =
      Expense.calculateTotal(ExpensesFound.a(
                               this.owner),
                             ExpensesFound.b(this.owner),
                             ExpensesFound.a_2(this.owner),
                             this.options);
    //show user running totals for the selected expenses
    Display.getDisplay(ExpensesFound.a_3(this.owner)).setCurrent(
      new ExpensesTotals(ExpensesFound.a_3(this.owner),
                         totalsStructure));
    return;
  }

}
