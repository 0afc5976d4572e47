/*
 * Record comparator that orders expense-category records by name and by date, with a flag choosing
 * which key decides first. Each record is decoded as a UTF name followed by a long date. The two
 * signs and their directions are placed in a two-row priority table, and resolve returns the
 * answer of the first row that differs. A decode failure makes the pair compare as 0.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordComparator;

public class OrderExpenseCategory implements RecordComparator
{
	/**
	 * Unlike the date flag, this one is inverted: false means names sort ascending.
	 */
	public boolean nameDesc = false;
	public boolean dateAsc = false;
	public boolean byNameFirst = false;

	public int compare(byte[] rec1, byte[] rec2)
	{
		int total = 0;

		try
		{
			ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
	        DataInputStream dis1 = new DataInputStream(bais1);
	
			ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
	        DataInputStream dis2 = new DataInputStream(bais2);
	
	        String currCategoryName1 = dis1.readUTF();
	        Date currDate1 = new Date(dis1.readLong());
			
	        String currCategoryName2 = dis2.readUTF();
	        Date currDate2 = new Date(dis2.readLong());
	
	        int comparison[][] = new int[2][2];
		
			int compName = 0;
			// Names compare with String.compareTo, which works on char values and is therefore
			// case-sensitive. A null name on rec1 counts as greater.
			if (currCategoryName1 != null && currCategoryName2 != null)
			{
		    	compName = currCategoryName1.compareTo(currCategoryName2);
			}
			else if (currCategoryName1 == null)
			{
				compName = 1;
			}
			else
			{
				compName = -1;
			}
	
			if (byNameFirst)
			{
				// compareTo can return any magnitude. The result is clamped to -1, 0 or 1 because
				// resolve acts only on exactly 1 or -1; a value like 3 would otherwise be skipped
				// as a tie.
				comparison[0][0] = compName > 0 ? 1 : (compName < 0 ? -1 : 0);
				comparison[0][1] = nameDesc ? -1: 1;
	
		        long diff = currDate1.getTime() - currDate2.getTime();
		        if (diff > 0)
		        {
		            comparison[1][0] = 1;
		        }
		        else if (diff < 0)
		        {
		            comparison[1][0] = -1;
		        }
		        else 
		        {
		            comparison[1][0] = 0;
		        }
	
				comparison[1][1] = dateAsc ? 1: -1;
	
			}
	
	        else 
			{
				comparison[1][0] = compName > 0 ? 1 : (compName < 0 ? -1 : 0);
				comparison[1][1] = nameDesc ? -1: 1;
	
		        long diff = currDate1.getTime() - currDate2.getTime();
		        if (diff > 0)
		        {
		            comparison[0][0] = 1;
		        }
		        else if (diff < 0)
		        {
		            comparison[0][0] = -1;
		        }
		        else 
		        {
		            comparison[0][0] = 0;
		        }
	
				comparison[0][1] = dateAsc ? 1: -1;
	
			}
	
			total = resolve(comparison);
		}
		catch (Exception e)
		{
		}
		
		return total;
	}

	/**
	 * Example: with byNameFirst false and equal dates, row 0 is (0, d) and is passed over. Names
	 * "Food" and "Car" then give row 1 = (1, 1) when nameDesc is false, so 1 is returned and rec1
	 * follows.
	 */
	private static int resolve(int comparison[][])
	{
	    for (int i = 0; i < comparison.length; ++i) 
		{
			int direction = comparison[i][1];
	        if (comparison[i][0] == 1) 
			{
				if (direction == 1) return 1;
				else return -1;
	        } 
	        else if (comparison[i][0] == -1) 
			{
				if (direction == 1) return -1;
				else return 1;
	        } 
	    }
	    return 0;
	}
}
