/*
 * Sends the found expenses over emulated Bluetooth to a receiver program, run in separate JVMs,
 * and checks the bytes of the received file. Two receivers are started, so the device list must
 * show both by name, before and after a second INQUIRY. The CSV is sent to one of them and read
 * back from its folder. Every receiver started is destroyed after each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SendExportTest extends Phone {
	@Rule
	public TemporaryFolder received = new TemporaryFolder();
	/**
	 * Every receiver process started by the current test, destroyed in stopReceivers.
	 */
	Vector<Process> receivers = new Vector<Process>();

	// stubs/ObexReceiver in its own JVM, saving into a new folder: the first hosts the emulated
	// air that this JVM and the others join; answers the device's name
	String startReceiver(File folder) throws Exception {
		// Uses this JVM's java and classpath to launch the single-file source, and passes on the
		// RMI registry port so that all processes meet on it.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Dbluecove.emu.rmiRegistryPort=" + System.getProperty("bluecove.emu.rmiRegistryPort"),
				"stubs/ObexReceiver.java", folder.getPath());
		// The first receiver hosts the registry, and later ones are pointed at it on localhost.
		if (!receivers.isEmpty()) {
			builder.command().add(1, "-Dbluecove.emu.rmiRegistryHost=localhost");
		}
		Process receiver = builder.redirectErrorStream(true).start();
		receivers.addElement(receiver);
		BufferedReader out = new BufferedReader(new InputStreamReader(receiver.getInputStream()));
		// Echoes the receiver's output until its "Receiving as NAME into FOLDER" line, and returns
		// the NAME part.
		for (String line = out.readLine(); ; line = out.readLine()) {
			System.out.println(line);
			if (line.startsWith("Receiving as ")) {
				return line.substring("Receiving as ".length(), line.indexOf(" into "));
			}
		}
	}

	@After
	public void stopReceivers() {
		for (int i = 0; i < receivers.size(); i++) {
			receivers.elementAt(i).destroy();
		}
	}

	static void waitForRows(List hosts, int n) throws InterruptedException {
		// Polls for up to 1500 × 20 ms, about thirty seconds, because a device inquiry takes
		// longer than a screen change.
		for (int i = 0; i < 1500 && hosts.size() < n; i++) {
			Thread.sleep(20);
		}
		assertEquals(n, hosts.size());
	}

	@Test
	public void expensesAreSentAsCsvToTheChosenDevice() throws Exception {
		File folder = received.newFolder();
		String name = startReceiver(folder);
		String other = startReceiver(received.newFolder());
		int eur = currency("EUR");
		int usd = currency("USD");
		expense(category("Food", date(1, 1, 2026)), date(3, 1, 2026), 10f, eur, "Lunch \"Chez Nous\"");
		expense(category("Travel", date(1, 1, 2026)), date(1, 1, 2026), 5.5f, usd, "");
		searchAllExpenses();
		press("SEND EXPENSES");
		List hosts = waitFor(SendExport.class);
		press("SEND");
		// SEND with no device selected only warns.
		assertAlert("Warning", "Please, devices to which to send the export file");
		press("OK");
		// each device under its own name, and so again after a second inquiry
		waitForRows(hosts, 2);
		assertEquals(new TreeSet<String>(Arrays.asList(name, other)), new TreeSet<String>(Arrays.asList(rows())));
		press("INQUIRY");
		waitForRows(hosts, 2);
		// Picks the row of the first receiver by its name, since the order of devices is not
		// fixed.
		select(Arrays.asList(rows()).indexOf(name));
		press("SEND");
		assertAlert("Info", "Data send successfuly");
		// The first receiver's folder must hold the export in the same CSV layout as buildCSV,
		// with the description's quotes doubled.
		assertArrayEquals(("3.1.2026;Food;EUR;10.0;\"Lunch \"\"Chez Nous\"\"\"\r\n"
				+ "1.1.2026;Travel;USD;5.5;\"\"\r\n").getBytes(),
				Files.readAllBytes(new File(folder, "mcduckexport.csv").toPath()));
	}
}
