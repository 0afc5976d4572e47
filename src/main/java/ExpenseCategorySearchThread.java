/*
 * Runs an expense category query on a separate thread, using the find and order criteria captured
 * at construction, then replaces the current screen with the matching categories. The listener and
 * selection id are read back from the owning search screen and passed to the result screen, so a
 * choice made there can reach whoever opened the search.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;

final class ExpenseCategorySearchThread
extends Thread {

  private final FindExpenseCategory findCriteria;
  private final OrderExpenseCategory orderCriteria;
  private final SearchExpenseCategory owner;

  ExpenseCategorySearchThread(final SearchExpenseCategory owner,
                              final FindExpenseCategory findCriteria,
                              final OrderExpenseCategory orderCriteria) {
    this.owner = owner;
    this.findCriteria = findCriteria;
    this.orderCriteria = orderCriteria;
  }

  public final void run() {
    try {
      //search for categories according to the filters entered
      final Vector expenseCategoriesFound =
        ExpenseCategory.findExpenseCategories(this.findCriteria,
                                              this.orderCriteria,
                                              false);
      //show user categories matching the query
      Display.getDisplay(SearchExpenseCategory.getBillingManager(this.owner)).setCurrent(
        new ExpenseCategoriesFound(SearchExpenseCategory.getBillingManager(this.owner),
                                   expenseCategoriesFound,
                                   SearchExpenseCategory.getListener(this.owner),
                                   SearchExpenseCategory.getSelectionId(this.owner)));
    }
  catch (final Exception e) {
      // A failed query or screen change leaves the search screen showing, and nothing is logged.
      return;
    }
  }

}
