/*
 * Seeds one record into each of the three stores, then clears only the first and third entries of
 * the CLEAR DATABASE list: the expense and currency stores are emptied and the category store is
 * kept. A second pass deletes the expense store first and still expects the currency store to be
 * cleared.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ClearDatabaseTest extends Phone {

	@Test
	public void theChosenStoresAreCleared() throws Exception {
		expense(category("Food", date(1, 1, 2026)), date(1, 1, 2026), 1f, currency("EUR"), "");
		choose("CLEAR DATABASE");
		waitFor(ClearDatabase.class);
		press("CLEAR DATABASE");
		assertAlert("Warning", "Please, select database parts which you want to clear");
		press("OK");
		select(0, 2);
		press("CLEAR DATABASE");
		press("OK");
		assertAlert("Information", "Database was cleared");
		assertEquals(0, records(Expense.DB_NAME));
		assertEquals(1, records(ExpenseCategory.DB_NAME));
		assertEquals(0, records(Currency.DB_NAME));

		// a chosen store that does not exist does not keep the next one
		RecordStore.deleteRecordStore(Expense.DB_NAME);
		currency("USD");
		press("OK");
		press("CLEAR DATABASE");
		press("OK");
		assertAlert("Information", "Database was cleared");
		assertEquals(0, records(Currency.DB_NAME));
	}
}
