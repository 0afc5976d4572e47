/*
 * Drives the expense screens end to end. NEW EXPENSE gets its category through the category
 * search. SEARCH EXPENSE takes category, date, amount and sorting bounds. The found list offers
 * view, select, delete and CALCULATE TOTAL, and the totals form is parsed back into text. Data is
 * seeded through the Phone helpers into stores that startOnMenu empties before each test. Rows
 * read as "day.month.year  amount CODE\ncategory".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.TreeSet;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExpensesTest extends Phone {

	// Food 10 EUR on 3.1, Food 2.5 USD on 2.1, Travel 5 EUR on 1.1
	void threeExpenses() throws Exception {
		int eur = currency("EUR");
		int usd = currency("USD");
		int food = category("Food", date(1, 1, 2026));
		int travel = category("Travel", date(1, 1, 2026));
		expense(food, date(3, 1, 2026), 10f, eur, "");
		expense(food, date(2, 1, 2026), 2.5f, usd, "");
		expense(travel, date(1, 1, 2026), 5f, eur, "");
	}

	// TOTALS as "group: sum CODE, ..." lines, "Total" first as shown, the rest sorted
	static String totals() throws Exception {
		// On the totals form an item whose label does not begin with a space starts a group, and
		// the indented items after it are that group's sums.
		Form form = waitFor(ExpensesTotals.class);
		StringBuffer first = new StringBuffer();
		TreeSet<String> groups = new TreeSet<String>();
		TreeSet<String> sums = null;
		String group = null;
		// Runs one step past the last item, so the final group is flushed with a null item.
		for (int i = 0; i <= form.size(); i++) {
			Item item = i < form.size() ? form.get(i) : null;
			if (item == null || !item.getLabel().startsWith(" ")) {
				if (group != null) {
					// Each sum label begins with a space, so joining gives "Total: 2.5 USD, 5.0
					// EUR". The TreeSet orders the sums as text, which puts " 2.5 USD" before "
					// 5.0 EUR".
					String line = group + ":" + String.join(",", sums);
					// The first group on the form stays first, as it is expected to be Total, and
					// the others are sorted by line.
					if (first.length() == 0) {
						first.append(line);
					} else {
						groups.add(line);
					}
				}
				if (item != null) {
					group = item.getLabel();
					sums = new TreeSet<String>();
				}
			} else {
				sums.add(item.getLabel());
			}
		}
		return first + " | " + String.join(" | ", groups);
	}

	@Test
	public void totalsOfTheListAreOfAllExpensesOrOfTheSelectedOnes() throws Exception {
		threeExpenses();
		searchAllExpenses();
		press("CALCULATE TOTAL");
		// All three expenses: EUR is 10 + 5 = 15 and USD is 2.5, with Food and Travel split out.
		assertEquals("Total: 15.0 EUR, 2.5 USD | Food: 10.0 EUR, 2.5 USD | Travel: 5.0 EUR", totals());
		press("BACK");
		waitFor(ExpensesFound.class);
		// Rows are newest first: Food 10 EUR, Food 2.5 USD, Travel 5 EUR. Rows 1 and 2 therefore
		// total 2.5 USD and 5 EUR.
		select(1, 2);
		press("CALCULATE TOTAL");
		assertEquals("Total: 2.5 USD, 5.0 EUR | Food: 2.5 USD | Travel: 5.0 EUR", totals());
	}

	@Test
	public void totalsOfTheSearchFormAreOfTheExpensesFound() throws Exception {
		threeExpenses();
		choose("SEARCH EXPENSE");
		waitFor(SearchExpense.class);
		// The search form totals whatever its current bounds find, here all three expenses,
		// without showing the list.
		press("CALCULATE TOTAL");
		assertEquals("Total: 15.0 EUR, 2.5 USD | Food: 10.0 EUR, 2.5 USD | Travel: 5.0 EUR", totals());
	}

	@Test
	public void newExpenseIsSavedWithItsCategoryDateAmountCurrencyAndDescription() throws Exception {
		currency("EUR");
		int usd = currency("USD");
		int food = category("Food", date(1, 1, 2026));
		choose("NEW EXPENSE");
		waitFor(ExpenseDetails.class);
		itemCommand("Category:");
		CategoriesTest.search("Food", null, null);
		select(0);
		press("CHOOSE");
		waitFor(ExpenseDetails.class);
		itemCommand("Description:");
		waitFor(TextEditor.class).setString("Taxi");
		press("SAVE");
		waitFor(ExpenseDetails.class);
		dateField(0).setDate(date(7, 2, 2026));
		((TextField) item("Amount:")).setString("");
		// An emptied amount field is refused before anything is stored.
		press("SAVE");
		assertAlert("Error", "Please, enter amount");
		press("OK");
		((TextField) item("Amount:")).setString("12.5");
		check("Currency", "USD");
		press("SAVE");
		assertAlert("Information", "Expense is saved");

		Vector saved = Expense.findExpenses(null, null, false);
		assertEquals(1, saved.size());
		Expense expense = (Expense) saved.elementAt(0);
		assertEquals(food, expense.categoryId);
		assertEquals(date(7, 2, 2026), expense.date);
		assertEquals(12.5f, expense.amount, 0f);
		assertEquals(usd, expense.currencyId);
		assertEquals("Taxi", expense.description);
	}

	@Test
	public void theDemoVersionRefusesToSaveMoreThanTenExpenses() throws Exception {
		// Nine expenses are stored directly and one through the form, making ten. Each later save
		// through the form is refused, and the store stays at ten.
		for (int i = 0; i < 9; i++) {
			expense(-1, date(1, 1, 2026), 1f, -1, "");
		}
		choose("NEW EXPENSE");
		waitFor(ExpenseDetails.class);
		press("SAVE");
		assertAlert("Information", "Expense is saved");
		press("OK");
		press("MAIN MENU");
		choose("NEW EXPENSE");
		for (int i = 0; i < 2; i++) {
			waitFor(ExpenseDetails.class);
			press("SAVE");
			assertAlert("Demo version limit",
					"This is demo version of the product and it is possible to save only 10 expenses");
			press("OK");
		}
		assertEquals(10, records(Expense.DB_NAME));
	}

	@Test
	public void searchFindsTheExpensesWithinCategoryDateAndAmountBoundsInTheChosenOrder() throws Exception {
		int eur = currency("EUR");
		int food = category("Food", date(1, 1, 2026));
		// Of these, only Food from 2 to 4 January with amounts 1 to 15 qualify: 4.1 2.5, 3.1 10
		// and 2.1 2.5. The 20 and 0.5 fail the amount bounds, 1.1 and 5.1 fail the dates, and
		// Travel fails the category.
		expense(food, date(4, 1, 2026), 2.5f, eur, "");
		expense(food, date(3, 1, 2026), 10f, eur, "");
		expense(food, date(2, 1, 2026), 2.5f, eur, "");
		expense(category("Travel", date(1, 1, 2026)), date(3, 1, 2026), 5f, eur, "");
		expense(food, date(3, 1, 2026), 20f, eur, "");
		expense(food, date(3, 1, 2026), 0.5f, eur, "");
		expense(food, date(1, 1, 2026), 5f, eur, "");
		expense(food, date(5, 1, 2026), 5f, eur, "");
		choose("SEARCH EXPENSE");
		waitFor(SearchExpense.class);
		// one category at a time: the one chosen last
		itemCommand("Category:");
		CategoriesTest.search("Travel", null, null);
		select(0);
		press("CHOOSE");
		waitFor(SearchExpense.class);
		itemCommand("Category:");
		CategoriesTest.search("Food", null, null);
		select(0);
		press("CHOOSE");
		waitFor(SearchExpense.class);
		dateField(0).setDate(date(2, 1, 2026));
		dateField(1).setDate(date(4, 1, 2026));
		((TextField) item("Amount From")).setString("1");
		((TextField) item("Amount To")).setString("15");
		// Ascending amount first, then the date newest first, so the two 2.5 rows show 4 January
		// before 2 January, followed by 10.
		check("Sorting", "Amount Ascend", "By amount first");
		press("SEARCH");
		waitFor(ExpensesFound.class);
		assertArrayEquals(new String[]{"4.1.2026  2.5 EUR\nFood", "2.1.2026  2.5 EUR\nFood", "3.1.2026  10.0 EUR\nFood"},
				rows());

		press("MAIN MENU");
		choose("SEARCH EXPENSE");
		waitFor(SearchExpense.class);
		((TextField) item("Amount From")).setString("-1");
		press("SEARCH");
		assertAlert("Error", "Please, enter positive value in amount from");
	}

	@Test
	public void foundExpenseIsViewedEditedAndItsRowRefreshed() throws Exception {
		threeExpenses();
		ExpensesFound list = searchAllExpenses();
		select(0, 1);
		press("VIEW EXPENSE");
		assertAlert("Warning", "Please, select one expense");
		press("OK");
		// Unselecting row 1 leaves only row 0, the 10 EUR Food of 3 January, which is then edited
		// to 7.5.
		waitFor(ExpensesFound.class).setSelectedIndex(1, false);
		press("VIEW EXPENSE");
		waitFor(ExpenseDetails.class);
		((TextField) item("Amount:")).setString("7.5");
		press("SAVE");
		assertAlert("Information", "Expense is saved");
		press("OK");
		press("BACK");
		// The same list object comes back with its edited row already refreshed.
		assertEquals(list, waitFor(ExpensesFound.class));
		assertEquals("3.1.2026  7.5 EUR\nFood", rows()[0]);
		// Default find and order return everything newest first, so element 0 is the 3 January
		// expense.
		assertEquals(7.5f, ((Expense) Expense.findExpenses(new FindExpense(), new OrderExpense(), false).elementAt(0)).amount, 0f);
	}

	@Test
	public void foundExpensesAreSelectedAndDeleted() throws Exception {
		threeExpenses();
		ExpensesFound list = searchAllExpenses();
		press("DELETE EXPENSE(S)");
		assertAlert("Warning", "Please, select expense(s) to delete");
		press("OK");
		press("SELECT ALL EXPENSES");
		assertEquals(3, list.getSelectedFlags(new boolean[3]));
		press("UNSELECT ALL EXPENSES");
		assertEquals(0, list.getSelectedFlags(new boolean[3]));
		// The rows are kept before the delete, so the remainder can be compared against rows 0 and
		// 2.
		String rows[] = rows();
		select(1);
		press("DELETE EXPENSE(S)");
		press("OK");
		waitFor(ExpensesFound.class);
		assertArrayEquals(new String[]{rows[0], rows[2]}, rows());
		assertEquals(2, records(Expense.DB_NAME));
		press("DELETE ALL EXPENSES");
		press("OK");
		waitFor(ExpensesFound.class);
		assertEquals(0, list.size());
		assertEquals(0, records(Expense.DB_NAME));

		// records gone from the store: each delete shows the error, with one OK back to the list
		expense(-1, date(1, 1, 2026), 1f, -1, "");
		press("MAIN MENU");
		searchAllExpenses();
		// The store is deleted under the open list, so the delete commands find no records to
		// remove.
		RecordStore.deleteRecordStore(Expense.DB_NAME);
		select(0);
		press("DELETE EXPENSE(S)");
		press("OK");
		assertAlert("Error", "Can't delete expense data from the memory");
		// The error alert offers a single command, its OK.
		assertEquals(1, display().getCurrentUI().getCommandsUI().size());
		press("OK");
		waitFor(ExpensesFound.class);
		press("DELETE ALL EXPENSES");
		press("OK");
		assertAlert("Error", "Can't delete expense data from the memory");
	}
}
