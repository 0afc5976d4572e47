/*
 * Exercises the currency screens: the list of stored currencies with its view, select-all,
 * unselect-all and delete commands, the NEW CURRENCY form that saves by code, and the TextEditor
 * that fills a form field. Currencies are seeded directly through Phone.currency and checked both
 * on screen and in the currency record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class CurrenciesTest extends Phone {

	@Test
	public void currenciesListViewsSelectsAndDeletes() throws Exception {
		currency("EUR");
		currency("USD");
		currency("GBP");
		choose("CURRENCIES LIST");
		List list = waitFor(CurrenciesFound.class);
		// EUR, USD and GBP were saved in that order, and the list shows the last saved first.
		assertArrayEquals(new String[]{"GBP", "USD", "EUR"}, rows());

		press("VIEW CURRENCY");
		assertAlert("Warning", "Please, select one currency");
		press("OK");
		select(1);
		press("VIEW CURRENCY");
		waitFor(CurrencyDetails.class);
		assertEquals("USD", ((StringItem) item("Code:")).getText());
		press("BACK");
		assertEquals(list, waitFor(CurrenciesFound.class));

		// Clears the selection left by select(1), so the delete finds nothing selected and warns.
		list.setSelectedIndex(1, false);
		press("DELETE CURRENCY(IES)");
		assertAlert("Warning", "Please, select currency(ies) to delete");
		press("OK");
		waitFor(CurrenciesFound.class);
		press("SELECT ALL CURRENCIES");
		// getSelectedFlags returns the count of selected entries, here all three.
		assertEquals(3, list.getSelectedFlags(new boolean[3]));
		press("UNSELECT ALL CURRENCIES");
		assertEquals(0, list.getSelectedFlags(new boolean[3]));

		// Entry 0 is GBP, the only one deleted.
		select(0);
		press("DELETE CURRENCY(IES)");
		press("OK");
		waitFor(CurrenciesFound.class);
		assertArrayEquals(new String[]{"USD", "EUR"}, rows());
		assertEquals(2, records(Currency.DB_NAME));

		press("DELETE ALL CURRENCIES");
		press("OK");
		waitFor(CurrenciesFound.class);
		assertEquals(0, list.size());
		assertEquals(0, records(Currency.DB_NAME));
	}

	@Test
	public void newCurrencyIsSavedByItsCodeAndEdited() throws Exception {
		choose("NEW CURRENCY");
		waitFor(CurrencyDetails.class);
		press("SAVE");
		assertAlert("Error", "Please, enter currency code");
		press("OK");
		itemCommand("Code:");
		waitFor(TextEditor.class).setString("EUR");
		press("SAVE");
		waitFor(CurrencyDetails.class);
		press("SAVE");
		assertAlert("Information", "Currency is saved");
		press("OK");
		// The form still holds the saved currency, so changing its code and saving replaces it:
		// the store keeps one currency, now USD.
		itemCommand("Code:");
		waitFor(TextEditor.class).setString("USD");
		press("SAVE");
		waitFor(CurrencyDetails.class);
		press("SAVE");
		assertAlert("Information", "Currency is saved");
		Vector all = Currency.findCurrencies(null, null, false);
		assertEquals(1, all.size());
		assertEquals("USD", ((Currency) all.elementAt(0)).code);
	}

	@Test
	public void textEditorSavesClearsAndGoesBackUnchanged() throws Exception {
		choose("NEW CURRENCY");
		waitFor(CurrencyDetails.class);
		itemCommand("Code:");
		TextEditor editor = waitFor(TextEditor.class);
		editor.setString("EUR");
		press("SAVE");
		waitFor(CurrencyDetails.class);
		assertEquals("EUR", ((StringItem) item("Code:")).getText());

		itemCommand("Code:");
		editor = waitFor(TextEditor.class);
		assertEquals("EUR", editor.getString());
		// CLEAR empties the editor in place. BACK afterwards drops the typed USD, and the form
		// keeps EUR.
		press("CLEAR");
		assertEquals("", editor.getString());
		editor.setString("USD");
		press("BACK");
		waitFor(CurrencyDetails.class);
		assertEquals("EUR", ((StringItem) item("Code:")).getText());
	}
}
