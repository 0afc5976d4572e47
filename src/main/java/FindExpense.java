import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordFilter;

/**
 * This class is used as callback when looking expenses in the record store. It is used with other miscellaneous parameters to filter expenses by different criteria.
 */
public class FindExpense implements RecordFilter {

	public Vector categories = null;
	public float amountFrom;
	public float amountTo;
	public Date dateFrom = null;
	public Date dateTo = null;

	/**
	 * A record starts with an int category id, a long date in milliseconds and a float amount,
	 * 4+8+4 = 16 bytes, read in that order.
	 */
	public boolean matches(byte buffer[]) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);

			int categoryId = dis.readInt();
			Date date = new Date(dis.readLong());
			float amount = dis.readFloat();

			// A null category vector accepts every category.
			if (this.categories != null) {
				if (this.categories.indexOf(new Integer(categoryId)) < 0) {
					return false;
				}
			}

			// An amount bound of 0 means no bound, so exactly 0 can never be used as a limit. Both
			// bounds are inclusive.
			if ((this.amountFrom != 0) && (amount < this.amountFrom)) {
				return false;
			}

			if ((this.amountTo != 0) && (amount > this.amountTo)) {
				return false;
			}

			// Both date bounds are inclusive, compared in milliseconds.
			if ((this.dateFrom != null) && (date.getTime() < this.dateFrom.getTime())) {
				return false;
			}

			if ((this.dateTo != null) && (date.getTime() > this.dateTo.getTime())) {
				return false;
			}

		} catch (Exception e) {
			// A record that cannot be read, for example one shorter than 16 bytes, is rejected.
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
