/*
 * Runs a currency lookup on its own thread with no find or order criteria, then shows the results
 * on a CurrenciesFound screen given no listener and selection id 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;

final class CurrencySearchThread
extends Thread {

  private final MainMenu mainMenu;

  CurrencySearchThread(final MainMenu mainMenu) {
    this.mainMenu = mainMenu;
  }

  public final void run() {
    try {
      //search for all currencies
      final Vector currenciesFound = Currency.findCurrencies(null,
        null,
        false);
      //show user the currencies found
      Display.getDisplay(MainMenu.getBillingManager(this.mainMenu)).setCurrent(
        new CurrenciesFound(MainMenu.getBillingManager(this.mainMenu),
                            currenciesFound,
                            null,
                            0));
    }
  catch (final Exception e) {
      // Any failure ends the thread quietly, and the screen shown before stays in place.
      return;
    }
  }

}
