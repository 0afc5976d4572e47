import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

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
		Form form = waitFor(ExpensesTotals.class);
		StringBuffer first = new StringBuffer();
		TreeSet<String> groups = new TreeSet<String>();
		TreeSet<String> sums = null;
		String group = null;
		for (int i = 0; i <= form.size(); i++) {
			Item item = i < form.size() ? form.get(i) : null;
			if (item == null || !item.getLabel().startsWith(" ")) {
				if (group != null) {
					String line = group + ":" + String.join(",", sums);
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
		assertEquals("Total: 15.0 EUR, 2.5 USD | Food: 10.0 EUR, 2.5 USD | Travel: 5.0 EUR", totals());
		press("BACK");
		waitFor(ExpensesFound.class);
		select(1, 2);
		press("CALCULATE TOTAL");
		assertEquals("Total: 2.5 USD, 5.0 EUR | Food: 2.5 USD | Travel: 5.0 EUR", totals());
	}
}
