/*
 * Shows a form with an endless progress gauge while a given worker thread runs, and lets the user
 * stop waiting. The constructor makes the form current, then starts the worker, then starts its
 * own polling thread. run keeps the gauge moving until the worker ends or commandAction raises the
 * cancelled flag. On cancel it interrupts the worker and shows the returnTo screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class ActionSplash extends Form implements Runnable, CommandListener {
	private BillingManager midlet;
	private Thread worker;
	private Gauge gauge;
	private Displayable returnTo;
	private Command cancelCommand=new Command("Cancel",Command.ITEM,1);
	private boolean cancelled=false;

	public ActionSplash(String title, String label, BillingManager midlet,
			 Thread worker, Displayable returnTo,
			boolean cancelation_allowed) {
		super(title);

		gauge=new Gauge(label, false, Gauge.INDEFINITE, Gauge.INCREMENTAL_IDLE);
		append(gauge);
		setCommandListener(this);
		if(cancelation_allowed){
			addCommand(cancelCommand);
		}

		this.midlet=midlet;
		this.returnTo=returnTo;
		this.worker=worker;

		Display.getDisplay(this.midlet).setCurrent(this);

		this.worker.start();
		new Thread(this).start();
	}
	
	public void run() {
		// Polls every 50 ms; setting INCREMENTAL_UPDATING asks the gauge to advance one step,
		// which is what makes it animate.
		while (worker.isAlive() && !cancelled) {
			gauge.setValue(Gauge.INCREMENTAL_UPDATING);
			try {
				Thread.currentThread().sleep(50);
			} catch (InterruptedException ignored) {}
		}
		// When the worker ends by itself nothing is switched here, so the display stays on this
		// form.
		if(cancelled){
			worker.interrupt();
			Display.getDisplay(midlet).setCurrent(returnTo);
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		// Any command raises the flag; Cancel is the only command ever added, and only when
		// cancellation is allowed.
		cancelled=true;
	}
}
