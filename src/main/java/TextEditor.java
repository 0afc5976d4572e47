/*
 * Edits one text value for another screen. SAVE returns to the calling screen and then gives the
 * listener the field id and the new text. BACK returns without notifying anyone, and CLEAR empties
 * the text but stays in the editor.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class TextEditor
extends TextBox
implements CommandListener {

  private Command saveCommand = new Command("SAVE", Command.SCREEN, 1);
  private Command clearCommand = new Command("CLEAR", Command.SCREEN, 3);
  private Command backCommand = new Command("BACK", Command.SCREEN, 2);

  private Displayable returnScreen;
  private BillingManager midlet;
  /**
   * Opaque to the editor: passed back unchanged, so one listener can tell which of its fields was
   * edited.
   */
  private byte fieldId;
  private TextEditorReturnListener returnListener;

  public TextEditor(final BillingManager midlet,
                    final Displayable returnScreen,
                    final TextEditorReturnListener returnListener,
                    final byte fieldId,
                    final String title,
                    final String text,
                    final int len,
                    final int constraints) {
    super(title, text, len, constraints);
    this.returnScreen = returnScreen;
    this.midlet = midlet;
    this.returnListener = returnListener;
    this.fieldId = fieldId;
    this.addCommand(this.backCommand);
    this.addCommand(this.clearCommand);
    this.addCommand(this.saveCommand);
    this.setCommandListener(this);
  }

  public void commandAction(final Command command,
                            final Displayable displayable) {
    if (command.equals(this.saveCommand)) {
      // The caller's screen is made current before the callback, so the listener may replace it by
      // setting another screen.
      Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
      this.returnListener.returnFromEditor(this.fieldId, this.getString());
    }
    else
      if (command.equals(this.clearCommand)) {
      // Clears the text in place; the return screen is not updated until SAVE.
      this.setString("");
    }
    else
      if (command.equals(this.backCommand)) {
      // Leaves the returned value unreported; the caller keeps its previous value.
      Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
    }
  }

}
