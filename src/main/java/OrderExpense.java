/*
 * Record comparator that orders expense records by amount and by date, each in its own direction,
 * with a flag choosing which key decides first. compare decodes the leading int, long date and
 * float amount of both records and fills a two-row table of (sign, direction) pairs in priority
 * order. resolve then answers from the first row whose sign is non-zero. A pair that cannot be
 * decoded compares as 0, equivalent.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordComparator;

public class OrderExpense implements RecordComparator
{
	public boolean amountAsc = false;
	public boolean dateAsc = false;
	public boolean byAmountFirst = false;

	public int compare(byte[] rec1, byte[] rec2)
	{
		int total = 0;

		try
		{
			ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
	        DataInputStream dis1 = new DataInputStream(bais1);
	
			ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
	        DataInputStream dis2 = new DataInputStream(bais2);
	
	        // Each record must begin with an int, a long date in epoch milliseconds and a float
	        // amount, read in that order.
	        int categoryId1 = dis1.readInt();
			Date expenseDate1 = new Date(dis1.readLong());
			float expenseAmount1 = dis1.readFloat();		
	        int categoryId2 = dis2.readInt();
			Date expenseDate2 = new Date(dis2.readLong());
			float expenseAmount2 = dis2.readFloat();
	
	        // Row 0 is the deciding key and row 1 the tie-breaker. Column 0 holds the sign of rec1
	        // against rec2; column 1 holds the direction, 1 for ascending and -1 for descending.
	        int comparison[][] = new int[2][2];
	
			int compAmount = 0;
	
			// comparing by amount
	    	if (expenseAmount1 > expenseAmount2)
	    	{
	        	compAmount = 1;
	    	}
	    	else if (expenseAmount1 < expenseAmount2)
		    {
	        	compAmount = -1;
		    }
	
			if (byAmountFirst)
			{
				comparison[0][0] = compAmount;
				comparison[0][1] = amountAsc ? 1: -1;
	
				// comparing by date
		        long diff = expenseDate1.getTime() - expenseDate2.getTime();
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
				comparison[1][0] = compAmount;
				comparison[1][1] = amountAsc ? 1: -1;
	
				// comparing by date
		        long diff = expenseDate1.getTime() - expenseDate2.getTime();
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
			// returning 0 - no change in order
		}
		
		return total;
	}

	/**
	 * The returned -1, 0 and 1 match RecordComparator's PRECEDES, EQUIVALENT and FOLLOWS. Example:
	 * amounts 5 and 3 with amountAsc false give the row (1, -1), so -1 is returned and the larger
	 * amount comes first. When both rows have sign 0, the result is 0.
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
