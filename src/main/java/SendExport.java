/*
 * Lets the user pick a Bluetooth device and push the found expenses to it as a CSV file over OBEX.
 * Construction shows the list and starts a device inquiry. Each discovered device is then searched
 * for one service, and each service found adds a list entry together with its connection URL. SEND
 * passes the chosen URL to a SendExportThread, which calls back into sendExpensesToObexDevice for
 * the connect, put and confirm steps. List positions and positions in foundDevices are kept in
 * step, because every list append pairs with one addElement.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

public class SendExport
extends List
implements DiscoveryListener, CommandListener {

  //commands
  private Command sendCommand = new Command("SEND", Command.SCREEN, 1);
  /**
   * Hidden while an inquiry runs. searchDevices removes it, and the completion callbacks add it
   * back.
   */
  private Command inquiryCommand = new Command("INQUIRY", Command.SCREEN, 2);
  private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 3);
  private Command exitCommand = new Command("EXIT", Command.SCREEN, 4);
  /**
   * Attached to every alert this screen raises. Choosing it returns to the device list.
   */
  private final Command okCommand = new Command("OK", Command.OK, 2);

  //other objects
  private BillingManager midlet;
  private Vector expenses;
  private Hashtable categoryNames;
  private Hashtable currencyCodes;
  /**
   * Holds RemoteDevice objects during inquiry. inquiryCompleted then swaps in a fresh vector,
   * which collects connection URL strings (or null) in list order.
   */
  private Vector foundDevices =
    new Vector();
  private DiscoveryAgent discoveryAgent = null;
  /**
   * Maps each RemoteDevice to its friendly name, so that service records, which only give their
   * host device, can be labelled in the list.
   */
  private Hashtable deviceNames = new Hashtable();

  public SendExport(final BillingManager midlet,
                    final Vector expenses,
                    final Hashtable categoryNames,
                    final Hashtable currencyCodes) {
    super("BLUETOOTH HOSTS", List.EXCLUSIVE);
    this.addCommand(this.sendCommand);
    this.addCommand(this.mainMenuCommand);
    this.addCommand(this.exitCommand);
    this.setCommandListener(this);
    this.midlet = midlet;
    this.expenses = expenses;
    this.categoryNames = categoryNames;
    this.currencyCodes = currencyCodes;
    // The list is made current before discovery starts, so entries can appear while the callbacks
    // arrive.
    Display.getDisplay(this.midlet).setCurrent(this);
    this.searchDevices();
  }

  public void commandAction(final Command command,
                            final Displayable displayable) {
    if (command.equals(this.sendCommand)) {
      this.sendExpenses();
    }
    else
      if (command.equals(this.inquiryCommand)) {
        this.searchDevices();
      }
    else
      if (command.equals(this.mainMenuCommand)) {
        Display.getDisplay(this.midlet).setCurrent(new MainMenu(this.midlet));
      }
    else
      if (command.equals(this.exitCommand)) {
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
      }
    else
      if (command.equals(this.okCommand)) {
        Display.getDisplay(this.midlet).setCurrent(this);
      }
  }

  /**
   * Starts a fresh general inquiry; the results come back through the DiscoveryListener callbacks
   * below. A BluetoothStateException is printed, and the list is left as it was.
   */
  public void searchDevices() {
    try {
      LocalDevice localDevice = LocalDevice.getLocalDevice();
      localDevice.setDiscoverable(DiscoveryAgent.GIAC);
      this.discoveryAgent = localDevice.getDiscoveryAgent();
      // The list and the vector are cleared together, so that indices still match once new entries
      // arrive.
      this.deleteAll();
      this.foundDevices.removeAllElements();
      this.discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
      // Removed only after startInquiry returns, so a failed start leaves the command available.
      this.removeCommand(this.inquiryCommand);
    }
    catch (final BluetoothStateException e) {
      e.printStackTrace();
    }
  }

  public void sendExpenses() {
    //get index of the selection
    final Vector selection = this.midlet.getSelection(this);
    StringBuffer buffer = new StringBuffer();
    //warn unless exactly one device is selected
    if (selection.size() == 1) {
      final int selectedServer =
        ((Integer) selection.elementAt(0)).intValue();
      // The selected list index doubles as the index of the matching URL, because entries and URLs
      // are appended in pairs.
      final String url = (String) this.foundDevices.elementAt(
                                        selectedServer);
      //initiate export to the selected device
      final SendExportThread thread = new SendExportThread(this, url);
      buffer.append("Sending to ");
      buffer.append(this.getString(selectedServer));
      buffer.append(" ...");
      // The thread is not started here but handed to ActionSplash, along with this screen and the
      // progress text.
      new ActionSplash("SEND EXPENSES",
                       buffer.toString(),
                       this.midlet,
                       thread,
                       this,
                       true);
    }
    else {
      final Alert alert = new Alert("Warning",
                                    "Please, devices to which to send the export file",
                                    null,
                                    AlertType.WARNING);
      alert.setTimeout(Alert.FOREVER);
      alert.setCommandListener(this);
      alert.addCommand(this.okCommand);
      Display.getDisplay(this.midlet).setCurrent(alert);
    }
  }

  public void sendExpensesToObexDevice(final String url) {
    try {
      OutputStream stream = null;
      Operation putOperation = null;
      // The URL comes from a service record, so Connector returns an OBEX client session.
      // Connecting with null headers sends no extra headers.
      final ClientSession clientSession = (ClientSession) Connector.open(url);
      HeaderSet hsConnectReply = clientSession.connect(null);
      // Any connect response other than OK is turned into an IOException and only printed, so no
      // alert is shown for that case.
      if (hsConnectReply.getResponseCode() == ResponseCodes.OBEX_HTTP_OK) {
        final HeaderSet hsOperation = clientSession.createHeaderSet();
        //set file name and content type
        hsOperation.setHeader(HeaderSet.NAME, "mcduckexport.csv");
        hsOperation.setHeader(HeaderSet.TYPE, "text/csv");
        //build csv
        final String csv = Expense.buildCSV(this.categoryNames,
                                            this.currencyCodes,
                                            this.expenses,
                                            null);
        //set content size
        final int size = csv.length();
        // The LENGTH header carries csv.length(), the character count of the CSV text.
        hsOperation.setHeader(HeaderSet.LENGTH, new Long(size));
        //open operation with header set
        putOperation = clientSession.put(hsOperation);
        //open output stream to write the data
        stream = putOperation.openOutputStream();
        // An empty CSV is replaced by a fixed notice, so the receiver always gets some bytes.
        if (size != 0) {
          stream.write(csv.getBytes());
        }
        else {
          final String noData = "NO DATA TO EXPORT";
          stream.write(noData.getBytes());
        }
        stream.flush();
        // The put response is read after the data is flushed. A non-OK code ends up in the catch
        // below, where it is printed, and the success alert is skipped.
        if (putOperation.getResponseCode() != ResponseCodes.OBEX_HTTP_OK) {
          throw new IOException("Error while sending data");
        }
        //clean up
        stream.close();
        putOperation.close();
        clientSession.close();
        final Alert alert = new Alert("Info",
                                      "Data send successfuly",
                                      null,
                                      AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(this);
        alert.addCommand(this.okCommand);
        Display.getDisplay(midlet).setCurrent(alert);
      }
      else {
        throw new IOException("Error while connecting");
      }
    }
    catch (final IOException e) {
      e.printStackTrace();
    }
  }

  //adds device to list
  public void deviceDiscovered(final RemoteDevice remoteDevice,
                               final DeviceClass deviceClass) {
    // Runs once per device during inquiry; the vector is read in inquiryCompleted.
    foundDevices.addElement(remoteDevice);
  }

  //gathers connections to servers
  public synchronized void servicesDiscovered(final int transID,
                                              final ServiceRecord[] serviceRecords) {
    String url = null;
    // Each record adds one URL and one list line; the URL needs no authentication or encryption
    // and does not require master role. The label is the name saved in deviceNames for the
    // record's host.
    for (int i = 0, l = serviceRecords.length; i < l; i++) {
      final ServiceRecord record = serviceRecords[ i ];

      url = record.getConnectionURL(0, false);
      this.foundDevices.addElement(url);
      this.append((String) this.deviceNames.get(record.getHostDevice()), null);
    }
  }

  //inquiry about services ended
  public void serviceSearchCompleted(final int transactionID,
                                     final int responseCode) {
    // Runs after each device's service search, so INQUIRY comes back once the first search ends.
    // Adding a command that is already present has no effect.
    this.addCommand(this.inquiryCommand);
    System.out.println("END VC SRCH");
  }

  //inquiry about devices ended, ask about services
  public void inquiryCompleted(final int discType) {
    Vector devices = this.foundDevices;
    if (devices.size() == 0) {
      this.addCommand(this.inquiryCommand);
    }
    else {
      // The device vector is kept in a local variable while foundDevices starts over, empty, to
      // collect URLs.
      this.foundDevices = new Vector();
      final int foundsize = devices.size();
      final UUID[] uuids = new UUID[ 1 ];
      // The true flag makes this a 16-bit short-form UUID parsed from hex.
      uuids[ 0 ] = new UUID("1105", true);
      RemoteDevice remoteDevice = null;
      for (int p = 0; p < foundsize; p++) {
        remoteDevice = (RemoteDevice) devices.elementAt(p);
        try {
          // The friendly name is stored before the search starts, so servicesDiscovered can find
          // it by host device.
          this.deviceNames.put(remoteDevice, remoteDevice.getFriendlyName(false));
          this.discoveryAgent.searchServices(null,
                                             uuids,
                                             remoteDevice,
                                             this);
        }
        catch (final Exception ex) {
          // A failed name lookup or search still adds one list line (the exception message) and
          // one null slot, keeping indices aligned.
          this.foundDevices.addElement(null);
          this.append(ex.getMessage(), null);
        }
      }
    }
  }

}
