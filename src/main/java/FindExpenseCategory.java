/*
 * Record filter that accepts a stored category record when its name contains the given text and
 * its date lies within an inclusive range. Each criterion left null is skipped, and a record that
 * cannot be decoded is rejected.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

public class FindExpenseCategory implements RecordFilter
{
	public String name = null;
	public Date dateFrom = null;
	public Date dateTo = null; 

	public boolean matches(byte[] candidate)
	{
		boolean matchFound = false;

		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(candidate);
	        DataInputStream dis = new DataInputStream(bais);
        
	        String currCategoryName = dis.readUTF();
	        Date currDate = new Date(dis.readLong());
	
	        // Both date bounds are inclusive: a record dated exactly at dateTo passes. The name
	        // test is a substring match, so name "oo" matches "Food".
	        matchFound = (name == null || currCategoryName == null || currCategoryName.indexOf(name) >= 0) &&
	                     (dateFrom == null || currDate.getTime() >= dateFrom.getTime()) &&
	                     (dateTo == null || currDate.getTime() <= dateTo.getTime());
						 
		}
		catch (Exception e)
		{
			matchFound = false;
		}
		catch (Throwable t)
		{
			matchFound = false;
		}
		
		return matchFound;
	}
}
