/**
 * Callback receiving the edited text with the byte id of its field.
 */
public interface TextEditorReturnListener {

  public void returnFromEditor(final byte fieldId, final String value);

}
