/*
 * Drives the expense-category screens through the Phone helpers. Categories are created through
 * NEW CATEGORY and searched on the category search form, and the rows of the found list are
 * compared, viewed, deleted or handed back to an expense form by CHOOSE. newCategory and search
 * are static so that ExpensesTest can reuse them. search expects its form to be shown already and
 * ends on the found list. Rows read as "day.month.year\nname" with no zero padding.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CategoriesTest extends Phone {

	// NEW CATEGORY: EDIT NAME in the TextEditor, the date, SAVE
	static void newCategory(String name, Date date) throws Exception {
		choose("NEW CATEGORY");
		// Each action waits for its screen first, because screens switch on other threads and
		// itemCommand acts on whatever is current.
		waitFor(ExpenseCategoryDetails.class);
		itemCommand("Name:");
		waitFor(TextEditor.class).setString(name);
		press("SAVE");
		waitFor(ExpenseCategoryDetails.class);
		dateField(0).setDate(date);
		press("SAVE");
		assertAlert("Information", "Expense category is saved");
		press("OK");
		press("MAIN MENU");
		waitFor(MainMenu.class);
	}

	// Fills the open SEARCH EXPENSE CATEGORY form, searches and gives the rows found
	static String[] search(String name, Date from, Date to, String... sorting) throws Exception {
		waitFor(SearchExpenseCategory.class);
		((TextField) item("Name")).setString(name);
		dateField(0).setDate(from);
		dateField(1).setDate(to);
		// Only the named sorting options are switched on and the rest stay as the form set them,
		// so a search with no sorting argument uses the form's own order.
		check("Sorting", sorting);
		press("SEARCH");
		waitFor(ExpenseCategoriesFound.class);
		return rows();
	}

	void threeCategories() throws Exception {
		newCategory("Rent", date(5, 1, 2026));
		newCategory("Food", date(5, 3, 2026));
		newCategory("Fuel", date(5, 6, 2026));
	}

	@Test
	public void categoriesAreFoundByNameAndDatesInTheChosenOrderThenViewedAndDeleted() throws Exception {
		threeCategories();
		choose("SEARCH CATEGORY");
		// "F" keeps Food and Fuel and drops Rent, and Date Asc puts 5 March before 5 June.
		assertArrayEquals(new String[]{"5.3.2026\nFood", "5.6.2026\nFuel"}, search("F", null, null, "Date Asc"));
		press("MAIN MENU");
		choose("SEARCH CATEGORY");
		// With no sorting options the rows come newest first, and the lower bound of 1 February
		// drops Rent of 5 January.
		assertArrayEquals(new String[]{"5.6.2026\nFuel", "5.3.2026\nFood"}, search("", date(1, 2, 2026), null));
		press("MAIN MENU");
		choose("SEARCH CATEGORY");
		// The upper bound of 1 April drops Fuel of 5 June, leaving Food before Rent, newest first.
		assertArrayEquals(new String[]{"5.3.2026\nFood", "5.1.2026\nRent"}, search("", null, date(1, 4, 2026)));
		press("MAIN MENU");
		choose("SEARCH CATEGORY");
		// Name Desc with By Name First orders the three as Rent, Fuel, Food.
		assertArrayEquals(new String[]{"5.1.2026\nRent", "5.6.2026\nFuel", "5.3.2026\nFood"},
				search("", null, null, "Name Desc", "By Name First"));

		ExpenseCategoriesFound list = waitFor(ExpenseCategoriesFound.class);
		press("VIEW CATEGORY");
		assertAlert("Warning", "Please, select one category");
		press("OK");
		// Index 1 of the last search is Fuel, which the details screen must then show.
		select(1);
		press("VIEW CATEGORY");
		waitFor(ExpenseCategoryDetails.class);
		assertEquals("Fuel", ((StringItem) item("Name:")).getText());
		press("BACK");
		// BACK must return to the same list object, not to a rebuilt one.
		assertEquals(list, waitFor(ExpenseCategoriesFound.class));

		// Fuel is still selected, so only that record is deleted and two remain in the store.
		press("DELETE CATEGORY(IES)");
		press("OK");
		waitFor(ExpenseCategoriesFound.class);
		assertArrayEquals(new String[]{"5.1.2026\nRent", "5.3.2026\nFood"}, rows());
		assertEquals(2, records(ExpenseCategory.DB_NAME));
		press("DELETE ALL CATEGORIES");
		press("OK");
		waitFor(ExpenseCategoriesFound.class);
		// The same List instance kept from before the deletes must now be empty.
		assertEquals(0, list.size());
		assertEquals(0, records(ExpenseCategory.DB_NAME));
	}

	@Test
	public void chooseHandsTheCategoryToTheExpenseAndBackHandsNothing() throws Exception {
		threeCategories();
		choose("NEW EXPENSE");
		waitFor(ExpenseDetails.class);
		itemCommand("Category:");
		// Leaving the category search with BACK hands nothing, so the expense keeps "N/A".
		search("Food", null, null);
		press("BACK");
		waitFor(ExpenseDetails.class);
		assertEquals("N/A", ((StringItem) item("Category:")).getText());

		itemCommand("Category:");
		search("", null, null);
		press("CHOOSE");
		assertAlert("Warning", "Please, select one category");
		press("OK");
		// The search has no sorting options, so rows are newest first: Fuel, Food, Rent, and index
		// 2 is Rent.
		select(2);
		press("CHOOSE");
		waitFor(ExpenseDetails.class);
		assertEquals("Rent", ((StringItem) item("Category:")).getText());
	}

	@Test
	public void newCategoryIsSavedAndEditedWithItsNameDateAndDescription() throws Exception {
		choose("NEW CATEGORY");
		waitFor(ExpenseCategoryDetails.class);
		// Saving before any name is entered is refused with an error alert.
		press("SAVE");
		assertAlert("Error", "Please, enter name");
		press("OK");
		itemCommand("Name:");
		waitFor(TextEditor.class).setString("Rent");
		press("SAVE");
		itemCommand("Description:");
		waitFor(TextEditor.class).setString("Flat");
		press("SAVE");
		dateField(0).setDate(date(5, 1, 2026));
		press("SAVE");
		assertAlert("Information", "Expense category is saved");
		press("OK");
		// Reads the record straight from the store to check all three fields that the form wrote.
		ExpenseCategory saved = (ExpenseCategory) ExpenseCategory.findExpenseCategories(null, null, false).elementAt(0);
		assertEquals("Rent", saved.name);
		assertEquals(date(5, 1, 2026), saved.date);
		assertEquals("Flat", saved.description);

		// After OK the details form is still on the saved record, so saving again edits it: the
		// store still holds one category, now named Home.
		itemCommand("Name:");
		waitFor(TextEditor.class).setString("Home");
		press("SAVE");
		waitFor(ExpenseCategoryDetails.class);
		press("SAVE");
		assertAlert("Information", "Expense category is saved");
		Vector all = ExpenseCategory.findExpenseCategories(null, null, false);
		assertEquals(1, all.size());
		assertEquals("Home", ((ExpenseCategory) all.elementAt(0)).name);
	}
}
