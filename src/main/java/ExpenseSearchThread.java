/*
 * Runs an expense query on a separate thread, then resolves the category and currency ids of the
 * found expenses into two lookup tables. One of three screens is then made current: totals, a
 * Bluetooth export screen, or the plain result list. Each of these gets the same expense vector
 * and lookup tables. The two flags fixed at construction choose the screen, and showTotals wins
 * when both are set.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;

final class ExpenseSearchThread
extends Thread {

  private final FindExpense find;
  private final OrderExpense order;
  private final boolean showTotals;
  private final boolean sendExport;
  private final SearchExpense owner;

  ExpenseSearchThread(final SearchExpense owner,
                      final FindExpense find,
                      final OrderExpense order,
                      final boolean showTotals,
                      final boolean sendExport) {
    this.owner = owner;
    this.find = find;
    this.order = order;
    this.showTotals = showTotals;
    this.sendExport = sendExport;
  }

  public final void run() {
    try {
      //search for expenses according to the filters entered
      final Vector expensesFound = Expense.findExpenses(this.find,
        this.order,
        false);
      //gather currencies and categories:
      final Hashtable categoryNamesFound = new Hashtable();
      // Both tables map an Integer id to its display text. Ids whose lookup failed have no entry
      // at all.
      final Hashtable currencyCodesFound = new Hashtable();
      String categoryName = null;
      String currencyCode = null;
      Integer key = null;
      //for each currency and category found, search for its code or name
      Expense expense = null;
      // For example, category ids 3, 3 and -1 give one table entry, under key 3. The name for id 3
      // is still looked up twice, but only the first result is stored.
      for (int i = 0, l = expensesFound.size(); i < l; i++) {
        expense = (Expense) expensesFound.elementAt(i);
        //get category names
        if (expense.categoryId != -1) {
          try {
            // If this lookup throws, the put below is skipped, so that id stays unresolved without
            // stopping the loop.
            categoryName =
              ExpenseCategory.getExpenseCategoryNameById(expense.categoryId);
            key = new Integer(expense.categoryId);
            if (!categoryNamesFound.containsKey(key)) {
              categoryNamesFound.put(key, categoryName);
            }
          }
        catch (final Exception e) {
          }
        }
        //get currency codes
        if (expense.currencyId != -1) {
          try {
            // Currency ids follow the same rule: -1 is skipped, and a failed lookup leaves no
            // entry.
            currencyCode = Currency.getCurrencyCodeById(expense.currencyId);
            key = new Integer(expense.currencyId);
            if (!currencyCodesFound.containsKey(key)) {
              currencyCodesFound.put(key, currencyCode);
            }
          }
        catch (final Exception e) {
          }
        }
      }
      // A null selection array is passed to calculateTotal here. ExpensesTotalsThread passes
      // per-expense flags in that position instead.
      if (this.showTotals) {
        //calculate totals for the found expenses
        final Hashtable totalsStructure =
          Expense.calculateTotal(categoryNamesFound,
                                 currencyCodesFound,
                                 expensesFound,
                                 null);
        //show user running totals for the found expenses
        Display.getDisplay(SearchExpense.getBillingManager(this.owner)).setCurrent(
          new ExpensesTotals(SearchExpense.getBillingManager(this.owner),
                             totalsStructure));
      }
      else
        if (this.sendExport) {
        // Hands over the resolved tables so the export screen can build its CSV without repeating
        // the lookups.
        Display.getDisplay(SearchExpense.getBillingManager(this.owner)).setCurrent(
          new SendExport(SearchExpense.getBillingManager(this.owner),
                         expensesFound,
                         categoryNamesFound,
                         currencyCodesFound));
      }
    else {
        //show user expenses matching the query
        Display.getDisplay(SearchExpense.getBillingManager(this.owner)).setCurrent(
          new ExpensesFound(SearchExpense.getBillingManager(this.owner),
                            expensesFound,
                            categoryNamesFound,
                            currencyCodesFound));
      }
    }
  catch (final Exception e) {
      // Unlike the other search threads, a failure here is printed, but the search screen stays
      // current.
      e.printStackTrace();
    }
  }

}
