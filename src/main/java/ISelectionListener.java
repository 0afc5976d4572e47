/**
 * Callback through which a picker screen asks which selection mode to use and hands back the
 * chosen object under a caller-supplied selection id.
 */
public interface ISelectionListener
{
	public static final int SINGLE_SELECTION = 1;
	public static final int MULTIPLE_SELECTION = 2;
	
	public int getSelectionType(int selectionId);	
	public void returnSelection(int selectionId, Object selection);
}
