import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ActionSplashTest extends Phone {

	@Test
	public void cancelReturnsToTheScreenTheActionCameFrom() throws Exception {
		// Opening the store here yields the object the worker blocks on, so the splash stays up
		// until Cancel.
		currency("EUR");
		RecordStore store = RecordStore.openRecordStore(Currency.DB_NAME, true);
		// the loading worker waits for the store while the test holds it
		synchronized (store) {
			choose("CURRENCIES LIST");
			waitFor(ActionSplash.class);
			// Cancel arrives while the worker is still blocked, so the menu must appear before any
			// list does.
			press("Cancel");
			waitFor(MainMenu.class);
		}
		// the cancelled worker still ends with its list, and closes the store
		waitFor(CurrenciesFound.class);
	}
}
