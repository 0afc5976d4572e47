// Stand-in for the device that receives McDUCK's export; not part of the MIDlet suite.
// A discoverable device on BlueCove's emulated Bluetooth stack that offers OBEX Object Push
// (UUID 0x1105) and saves each object put to it, under its NAME header, into FOLDER.
// It hosts the emulated air: BlueCove's RMI registry on this machine's loopback, port
// bluecove.emu.rmiRegistryPort (BlueCove's default, 8090, when unset); the app joins it.
// Given -Dbluecove.emu.rmiRegistryHost=localhost, it joins the air another receiver hosts.
//   java -cp "$(cat target/classpath.txt)" stubs/ObexReceiver.java FOLDER
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class ObexReceiver extends ServerRequestHandler {
    private final File folder;

    ObexReceiver(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("bluecove.stack", "emulator");
        if (System.getProperty("bluecove.emu.rmiRegistryHost") == null) {
            System.setProperty("bluecove.emu.rmiRegistry", "true");
        }
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        File folder = new File(args[0]);
        folder.mkdirs();
        LocalDevice device = LocalDevice.getLocalDevice();
        device.setDiscoverable(DiscoveryAgent.GIAC);
        SessionNotifier notifier = (SessionNotifier) Connector.open(
                "btgoep://localhost:0000110500001000800000805F9B34FB;name=OBEX Object Push");
        System.out.println("Receiving as " + device.getFriendlyName() + " into " + folder);
        while (true) {
            notifier.acceptAndOpen(new ObexReceiver(folder));
        }
    }

    public int onConnect(HeaderSet request, HeaderSet reply) {
        return ResponseCodes.OBEX_HTTP_OK;
    }

    public int onPut(Operation operation) {
        try {
            String name = (String) operation.getReceivedHeaders().getHeader(HeaderSet.NAME);
            InputStream in = operation.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            File file = new File(folder, new File(name).getName());
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.toByteArray());
            out.close();
            System.out.println("Saved " + file + " (" + data.size() + " bytes)");
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }
}
