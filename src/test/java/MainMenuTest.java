/*
 * Checks McDUCK MENU: its ten entries in order, and the ABOUT and FULL VERSION FREE? alerts
 * returning to the same menu object. Every screen reached from the menu must offer MAIN MENU and
 * EXIT. EXIT ends the MIDlet, and startOnMenu is then called by hand to start it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest extends Phone {

	@Test
	public void startShowsTheMenuWithItsTenEntries() throws Exception {
		List menu = waitFor(MainMenu.class);
		assertEquals("McDUCK MENU", menu.getTitle());
		String entries[] = {"NEW EXPENSE", "SEARCH EXPENSE", "NEW CURRENCY", "CURRENCIES LIST", "NEW CATEGORY",
				"SEARCH CATEGORY", "CLEAR DATABASE", "FULL VERSION FREE?", "ABOUT", "EXIT"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getString(i));
		}
	}

	@Test
	public void aboutAndFullVersionShowTheirTextsAndOkReturnsToTheMenu() throws Exception {
		MainMenu menu = waitFor(MainMenu.class);
		choose("ABOUT");
		assertAlert("About this software",
				" Developed by Alex Sample\n e-mail: alex.sample@mail.example\n http://apps.example\n v 1.30 \n All rights reserved");
		press("OK");
		assertEquals(menu, waitFor(MainMenu.class));

		choose("FULL VERSION FREE?");
		assertAlert("FULL FREE VERSION", "Visit http://apps.example\n\n");
		press("OK");
		assertEquals(menu, waitFor(MainMenu.class));
	}

	@Test
	public void everyScreenGoesToTheMainMenuAndExitEndsTheMidlet() throws Exception {
		String screens[] = {"NEW EXPENSE", "SEARCH EXPENSE", "NEW CURRENCY", "CURRENCIES LIST", "NEW CATEGORY",
				"SEARCH CATEGORY", "CLEAR DATABASE", null};
		for (int i = 0; i < screens.length; i++) {
			MainMenu menu = waitFor(MainMenu.class);
			if (screens[i] == null) {
				choose("EXIT");
			} else {
				choose(screens[i]);
				press("MAIN MENU");
				// MAIN MENU shows a new menu object, whereas the alerts' OK returns to the
				// existing one.
				assertNotSame(menu, waitFor(MainMenu.class));
				choose(screens[i]);
				press("EXIT");
			}
			// Polls for up to 500 × 20 ms, about ten seconds, for the running MIDlet to change
			// after EXIT.
			for (int wait = 0; wait < 500 && MIDletBridge.getCurrentMIDlet() == midlet; wait++) {
				Thread.sleep(20);
			}
			assertFalse(MIDletBridge.getCurrentMIDlet() instanceof BillingManager);
			// Starts the MIDlet again on empty stores for the next screen in the loop.
			startOnMenu();
		}
	}
}
