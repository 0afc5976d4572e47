/**
 * Runs the blocking OBEX send off the UI thread, and the owner handles its errors.
 */
final class SendExportThread
extends Thread {

  private final SendExport owner;
  private final String url;

  SendExportThread(final SendExport owner, final String url) {
    this.owner = owner;
    this.url = url;
  }

  public final void run() {
    //send the export to the selected device
    this.owner.sendExpensesToObexDevice(this.url);
  }

}
