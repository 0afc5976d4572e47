import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SendExportTest extends Phone {
	@Rule
	public TemporaryFolder received = new TemporaryFolder();
	Process receiver;

	// stubs/ObexReceiver in its own JVM, hosting the emulated air this JVM joins
	File startReceiver() throws Exception {
		File folder = received.getRoot();
		receiver = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Dbluecove.emu.rmiRegistryPort=" + System.getProperty("bluecove.emu.rmiRegistryPort"),
				"stubs/ObexReceiver.java", folder.getPath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(receiver.getInputStream()));
		for (String line = out.readLine(); !line.startsWith("Receiving as "); line = out.readLine()) {
			System.out.println(line);
		}
		return folder;
	}

	@After
	public void stopReceiver() {
		if (receiver != null) {
			receiver.destroy();
		}
	}

	@Test
	public void expensesAreSentAsCsvToTheChosenDevice() throws Exception {
		File folder = startReceiver();
		int eur = currency("EUR");
		int usd = currency("USD");
		expense(category("Food", date(1, 1, 2026)), date(3, 1, 2026), 10f, eur, "Lunch \"Chez Nous\"");
		expense(category("Travel", date(1, 1, 2026)), date(1, 1, 2026), 5.5f, usd, "");
		searchAllExpenses();
		press("SEND EXPENSES");
		List hosts = waitFor(SendExport.class);
		press("SEND");
		assertAlert("Warning", "Please, devices to which to send the export file");
		press("OK");
		for (int i = 0; i < 1500 && hosts.size() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, hosts.size());
		select(0);
		press("SEND");
		assertAlert("Info", "Data send successfuly");
		assertArrayEquals(("3.1.2026;Food;EUR;10.0;\"Lunch \"\"Chez Nous\"\"\"\r\n"
				+ "1.1.2026;Travel;USD;5.5;\"\"\r\n").getBytes(),
				Files.readAllBytes(new File(folder, "mcduckexport.csv").toPath()));
	}
}
