/*
 * Checks the expense rules without the UI. FindExpense.matches and OrderExpense.compare are given
 * raw record bytes, which record builds in the layout the tests feed them. Expense.calculateTotal
 * and buildCSV are given a Vector of unsaved Expense objects together with id-to-name tables for
 * categories and currencies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

// The rules under searching, sorting, totalling and exporting expenses
public class ExpenseRulesTest {

	// An expense record as Expense writes it
	static byte[] record(int categoryId, Date date, float amount) throws IOException {
		// Field order is category id, date as epoch milliseconds, amount as float, currency id 1,
		// then the single NO_DATA byte. matches and compare are expected to read fields in this
		// order.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(categoryId);
		out.writeLong(date.getTime());
		out.writeFloat(amount);
		out.writeInt(1);
		out.writeByte(Expense.NO_DATA);
		return bytes.toByteArray();
	}

	@Test
	public void findExpenseKeepsTheChosenCategoriesAndTheInclusiveBoundsWhereZeroAmountMeansNone() throws Exception {
		Date day = Phone.date(10, 1, 2026);
		FindExpense find = new FindExpense();
		// A fresh FindExpense sets no bounds and accepts any record, even one with the smallest
		// amount.
		assertTrue(find.matches(record(7, day, 0.01f)));

		find.categories = new Vector();
		find.categories.addElement(new Integer(2));
		find.categories.addElement(new Integer(3));
		// Once categories is set, only ids in the vector pass: 3 does and 7 does not.
		assertTrue(find.matches(record(3, day, 1f)));
		assertFalse(find.matches(record(7, day, 1f)));

		find = new FindExpense();
		find.amountFrom = 5f;
		assertTrue(find.matches(record(1, day, 5f)));
		assertTrue(find.matches(record(1, day, 1000000f)));
		assertFalse(find.matches(record(1, day, 4.99f)));
		// Amount bounds are inclusive: a lower bound of 5 keeps 5 and drops 4.99. A zero
		// amountFrom counts as no lower bound, so with an upper bound of 10, an amount of 0 passes
		// and 10.01 fails.
		find.amountFrom = 0f;
		find.amountTo = 10f;
		assertTrue(find.matches(record(1, day, 10f)));
		assertTrue(find.matches(record(1, day, 0f)));
		assertFalse(find.matches(record(1, day, 10.01f)));

		find = new FindExpense();
		find.dateFrom = day;
		find.dateTo = Phone.date(20, 1, 2026);
		assertTrue(find.matches(record(1, day, 1f)));
		assertTrue(find.matches(record(1, find.dateTo, 1f)));
		// Date bounds are inclusive to the millisecond: one millisecond before dateFrom or after
		// dateTo fails.
		assertFalse(find.matches(record(1, new Date(day.getTime() - 1), 1f)));
		assertFalse(find.matches(record(1, new Date(find.dateTo.getTime() + 1), 1f)));

		// Three bytes cannot hold the fields, and such a record must not match.
		assertFalse(new FindExpense().matches(new byte[3]));
	}

	@Test
	public void orderExpenseSortsByDateThenAmountOrByAmountFirstEachWayRound() throws Exception {
		byte older[] = record(1, Phone.date(1, 1, 2026), 9f);
		byte newer[] = record(1, Phone.date(2, 1, 2026), 1f);
		byte newerMore[] = record(1, Phone.date(2, 1, 2026), 5f);
		OrderExpense order = new OrderExpense();
		// newest first, then the larger amount first
		assertEquals(-1, order.compare(newer, older));
		// On the same day, the default descending amount puts 5 before 1, so newer sorts after
		// newerMore.
		assertEquals(1, order.compare(newer, newerMore));
		assertEquals(0, order.compare(newer, newer));
		order.dateAsc = true;
		order.amountAsc = true;
		assertEquals(1, order.compare(newer, older));
		assertEquals(-1, order.compare(newer, newerMore));

		order = new OrderExpense();
		order.byAmountFirst = true;
		// By amount first and descending, newer (1) sorts after older (9), whatever their dates.
		assertEquals(1, order.compare(newer, older));
		assertEquals(-1, order.compare(newerMore, newer));
		order.amountAsc = true;
		assertEquals(-1, order.compare(newer, older));
		// Equal amounts of 1 fall back to the date, still newest first, so the 1 January record
		// sorts after the 2 January one. dateAsc then flips this to -1.
		assertEquals(1, order.compare(record(1, Phone.date(1, 1, 2026), 1f), newer));
		order.dateAsc = true;
		assertEquals(-1, order.compare(record(1, Phone.date(1, 1, 2026), 1f), newer));
	}

	@Test
	public void calculateTotalSumsEachCategoryAndTheTotalPerCurrency() {
		Hashtable categories = new Hashtable();
		categories.put(new Integer(1), "Food");
		Hashtable currencies = new Hashtable();
		currencies.put(new Integer(1), "EUR");
		Vector expenses = new Vector();
		Date day = Phone.date(1, 1, 2026);
		expenses.addElement(Phone.unsaved(1, day, 10f, 1, ""));
		expenses.addElement(Phone.unsaved(1, day, 2.5f, 1, ""));
		// Category -1 has no name in the table and is grouped as "No Category". Currency 9 has no
		// code either and is totalled as XXX.
		expenses.addElement(Phone.unsaved(-1, day, 4f, 1, ""));
		expenses.addElement(Phone.unsaved(1, day, 3f, 9, ""));

		// A null selection counts every expense: EUR is 10 + 2.5 + 4 = 16.5, and XXX is 3.
		Hashtable totals = Expense.calculateTotal(categories, currencies, expenses, null);
		assertEquals("{EUR=16.5, XXX=3.0}", sorted((Hashtable) totals.get("Total")));
		assertEquals("{EUR=12.5, XXX=3.0}", sorted((Hashtable) totals.get("Food")));
		assertEquals("{EUR=4.0}", sorted((Hashtable) totals.get("No Category")));
		assertEquals(3, totals.size());

		// The flags pick only the second and third expenses: Food with 2.5 EUR and No Category
		// with 4 EUR, for a total of 6.5.
		totals = Expense.calculateTotal(categories, currencies, expenses, new boolean[]{false, true, true, false});
		assertEquals("{EUR=6.5}", sorted((Hashtable) totals.get("Total")));
		assertEquals("{EUR=2.5}", sorted((Hashtable) totals.get("Food")));
		assertEquals("{EUR=4.0}", sorted((Hashtable) totals.get("No Category")));
	}

	/**
	 * TreeMap orders the keys, so the string does not depend on hashtable order.
	 */
	static String sorted(Hashtable sums) {
		return new java.util.TreeMap(sums).toString();
	}

	@Test
	public void buildCsvWritesALinePerExpenseWithItsDateAndQuotedDescription() {
		Hashtable categories = new Hashtable();
		categories.put(new Integer(1), "Food");
		Hashtable currencies = new Hashtable();
		currencies.put(new Integer(2), "USD");
		Vector expenses = new Vector();
		expenses.addElement(Phone.unsaved(1, Phone.date(9, 12, 2026), 3.25f, 2, "Say \"hi\" \"\""));
		expenses.addElement(Phone.unsaved(1, Phone.date(1, 2, 2026), 1f, 2, ""));
		// Each line is date;category;currency;amount;quoted description followed by CRLF. Inner
		// quotes are doubled, the date has no zero padding, and amounts print as Java floats, such
		// as 1.0. The flags in the second call keep only the second expense.
		assertEquals("9.12.2026;Food;USD;3.25;\"Say \"\"hi\"\" \"\"\"\"\"\r\n1.2.2026;Food;USD;1.0;\"\"\r\n",
				Expense.buildCSV(categories, currencies, expenses, null));
		assertEquals("1.2.2026;Food;USD;1.0;\"\"\r\n", Expense.buildCSV(categories, currencies, expenses, new boolean[]{false, true}));
	}
}
