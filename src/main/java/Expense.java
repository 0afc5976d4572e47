/*
 * Stores expense entries (category id, date, amount, currency id, optional description) as records
 * in the "expense" RMS store, and turns lists of them into CSV text or per-category totals. Each
 * instance packs its fields into bytes with serialize. persist then adds or updates a record,
 * depending on whether recordId is still ID_NO_SAVED. findExpenses reads records back into new
 * instances and keeps their record ids, so later persist or delete calls reach the same record.
 * buildCSV and calculateTotal take the loaded Vector, tables mapping ids to names or codes, and an
 * optional mark array that runs parallel to that Vector.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public class Expense {

    public static final String DB_NAME = "expense";
    /**
     * Marker byte written after the fixed fields: NO_DATA means the record ends there, and DATA
     * means a UTF description follows.
     */
    public static final byte NO_DATA = 1;
    public static final byte DATA = 2;
    public static final byte ID_NO_SAVED = -1;
    /**
     * Record id in the store; it stays ID_NO_SAVED until persist adds the record, and it returns
     * to that value after delete.
     */
    private int recordId = ID_NO_SAVED;

    public int categoryId;
    public Date date; //Expense date day/month/year
    public float amount;
    protected int currencyId;
    public String description;

    /**
     * Ids start at -1, which calculateTotal maps to its fallback names unless the lookup tables
     * hold -1; the date starts at creation time.
     */
    public Expense(){
        categoryId = -1;
        currencyId = -1;
        date = new Date();
        description = "";
    }

    /**
     * Writes categoryId, the date in milliseconds, amount, currencyId and the marker in that
     * order, which both read branches of findExpenses follow. An expense with no description takes
     * 4+8+4+4+1 = 21 bytes, and a description "Taxi" adds a 2-byte length and 4 bytes, 27 in all.
     */
    private byte[] serialize() throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream expenseStream = new DataOutputStream(baos);
        try{
            expenseStream.writeInt(categoryId);

            expenseStream.writeLong(date.getTime());
            expenseStream.writeFloat(amount);
            expenseStream.writeInt(currencyId);
            // Blank or whitespace-only descriptions are not stored, so they load back as the empty
            // string set by the constructor.
            if (description == null || description.trim().equals("")) {
                expenseStream.writeByte(NO_DATA);
            } else {
                expenseStream.writeByte(DATA);
                expenseStream.writeUTF(description);
            }
            return baos.toByteArray();
        } catch(Exception ex){
            throw new Exception("Expense output error");
        }
    }

    public void persist() throws Exception{
        // Serialization happens before the store is opened, so a serialization failure leaves the
        // store untouched.
        byte[] expenseData = serialize();

        RecordStore database = null;
        try{
            database = RecordStore.openRecordStore(DB_NAME, true);
            // A saved record is overwritten in place; otherwise the id returned by addRecord is
            // kept, so the next persist updates that record instead of adding a second one.
            if(recordId != ID_NO_SAVED){//zminyty zapys
                database.setRecord(recordId, expenseData, 0, expenseData.length);
            } else{//novyj zapys
                recordId = database.addRecord(expenseData, 0, expenseData.length);
            }

        } catch(RecordStoreFullException rsfe){
            throw new Exception("Can't save expese, the memory is full");
        } catch(Exception e){
            throw new Exception("Expence writting error");
        } finally{
            // Closing failures are ignored so they do not replace the result of the save.
            try {
                database.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Opens the store, walks the records that match filter in comparator order, and decodes each
     * into a fresh Expense that carries its record id. With skipDescription true, only the fixed
     * fields are read and description keeps its empty default. Every failure, including the inner
     * input errors, surfaces as the one outer message.
     */
    public static Vector findExpenses(RecordFilter filter, RecordComparator comparator, boolean skipDescription) throws Exception{
        RecordStore rs = null;
        RecordEnumeration re = null;
        Vector expenses = null;

        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);
            // keepUpdated is false, so the enumeration does not track changes made to the store
            // while it is walked.
            re = rs.enumerateRecords(filter, comparator, false);

            byte[] recData = null;
            Expense expense;

            expenses = new Vector();

            while(re.hasNextElement()){
                expense = new Expense();

                expense.recordId = re.nextRecordId();

                recData = rs.getRecord(expense.recordId);

                if(skipDescription){
                    try {
                        ByteArrayInputStream expenseByteStream = new ByteArrayInputStream(recData);
                        DataInputStream expenseStream = new DataInputStream(expenseByteStream);


                        expense.categoryId = expenseStream.readInt();

                        expense.date = new Date(expenseStream.readLong());
                        expense.amount = expenseStream.readFloat();
                        expense.currencyId = expenseStream.readInt();
                    } catch (IOException ex) {
                        throw new Exception("Expense input error");
                    }
                } else {
                    try {
                        ByteArrayInputStream expenseByteStream = new ByteArrayInputStream(recData);
                        DataInputStream expenseStream = new DataInputStream(expenseByteStream);

                        expense.categoryId = expenseStream.readInt();

                        expense.date = new Date(expenseStream.readLong());
                        expense.amount = expenseStream.readFloat();
                        expense.currencyId = expenseStream.readInt();
                        // Reads the marker so the UTF string is read only when serialize wrote
                        // one.
                        byte dataType = expenseStream.readByte();
                        if (dataType == DATA) {
                            expense.description = expenseStream.readUTF();
                        }
                    } catch (IOException ex) {
                        throw new Exception("Expense input error");
                    }
                }
                expenses.addElement(expense);
            }

            return expenses;

        } catch(Exception ex){
            throw new Exception("Can't load expense data from the memory");
        } finally{
            try {
                // Any exception here is ignored, including when rs was never opened.
                rs.closeRecordStore();
            } catch (Exception dontcare) {
            }
        }
    }

    /**
     * Removes this expense's record and resets the id, so a later persist writes it as a new
     * record. Deleting an unsaved expense ends in the fixed message, since -1 is not a valid
     * record id.
     */
    public void delete() throws Exception{
        RecordStore rs = null;
        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);
            rs.deleteRecord(recordId);
            recordId = ID_NO_SAVED;
        } catch(Exception ex){
            throw new Exception("Can't delete expense data from the memory");
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception dontcare) {
            }
        }
    }
    public int getId(){
        return recordId;
    }
    /**
     * Writes one line per expense, or only for indexes marked true when markedExpenseIndexes is
     * given; that array must be at least as long as the Vector. Fields are separated by semicolons
     * and each line ends in CRLF. Ids missing from the lookup tables are written as the text null
     * by StringBuffer.append.
     */
    public static String buildCSV(Hashtable categoryNames, Hashtable currencyCodes, Vector expenses, boolean[] markedExpenseIndexes){
        int expenseCount = expenses.size();
        StringBuffer sb = new StringBuffer();

        Calendar c = Calendar.getInstance();

        for(int i = 0; i < expenseCount; i++){
            if(markedExpenseIndexes != null && !markedExpenseIndexes[i]){
                continue;
            }
            Expense expenseObject = (Expense)expenses.elementAt(i);

            c.setTime(expenseObject.date);

            // Calendar.MONTH is zero-based, hence the +1; day 5 with month index 2 is written as
            // "5.3." followed by the year.
            sb.append(c.get(Calendar.DAY_OF_MONTH)).append(".").append(
                    c.get(Calendar.MONTH) + 1).append(".").append(
                    c.get(Calendar.YEAR)).append(";");

            sb.append(categoryNames.get(new Integer(expenseObject.categoryId))).append(";");

            sb.append(currencyCodes.get(new Integer(expenseObject.currencyId))).append(";");

            sb.append(expenseObject.amount).append(";");

            // The description is always quoted, with inner quotes doubled: a"b becomes "a""b".
            sb.append('"').append(replaceAll(expenseObject.description, "\"", "\"\"")).append('"');

            sb.append("\r\n");
        }

        return sb.toString();
    }

    /**
     * For each match, copies the text before it and then the replacement, and finally appends the
     * tail after the last match. Searching resumes past each match, so replacement text is never
     * searched again.
     */
    private static String replaceAll(String inputText, String searchText, String replacementText){
        int start = 0;
        int searchTextIndex;
        StringBuffer strBuf = new StringBuffer();

        while((searchTextIndex = inputText.indexOf(searchText, start)) >= 0){
            strBuf.append(inputText.substring(start, searchTextIndex)).append(replacementText);

            start = searchTextIndex + searchText.length();
        }
        strBuf.append(inputText.substring(start));

        return strBuf.toString();
    }

    /**
     * Returns a Hashtable from category name to a Hashtable from currency code to Float sum. Each
     * marked expense is added twice: once under its category name ("No Category" if its id is
     * missing) and once under "Total". Both times it goes under its currency code, or "XXX" if the
     * code is unknown. For example, 10 in Food/USD plus 5 in an unknown category/USD give
     * Food={USD=10}, No Category={USD=5} and Total={USD=15}. Amounts are never converted between
     * currencies.
     */
    public static Hashtable calculateTotal(Hashtable categoryNames, Hashtable currencyCodes, Vector expenses, boolean[] markedExpenseIndexes){
        int expenseCount = expenses.size();
        Expense expense = null;
        float sum;
        Integer tmpInt = null;
        String categoryName = null;
        String currencyCode = null;
        Hashtable categoryList = new Hashtable();
        Hashtable currencyList = null;
        boolean expenseMarked = true;

        for(int i = 0; i < expenseCount; i++){
            expenseMarked = true;
            if(markedExpenseIndexes != null){
                expenseMarked = markedExpenseIndexes[i];
            }
            if(expenseMarked){//is marked
                expense = (Expense)expenses.elementAt(i);

                for(int j = 0; j < 2; j++){//save current expense in current and total category
                    if(j == 0){
                        tmpInt = new Integer(expense.categoryId);

                        if(categoryNames.containsKey(tmpInt)){
                            categoryName = (String)categoryNames.get(tmpInt);
                        } else{
                            categoryName = "No Category";
                        }
                    } else{
                        categoryName = "Total";
                    }

                    // A category's currency table is created with its first expense and reused
                    // afterwards.
                    if(categoryList.containsKey(categoryName)){
                        currencyList = (Hashtable)categoryList.get(categoryName);
                    } else{
                        currencyList = new Hashtable();

                        categoryList.put(categoryName, currencyList);
                    }

                    tmpInt = new Integer(expense.currencyId);

                    if(currencyCodes.containsKey(tmpInt)){
                        currencyCode = (String)currencyCodes.get(tmpInt);
                    } else{
                        currencyCode = "XXX";
                    }

                    if(currencyList.containsKey(currencyCode)){
                        sum = ((Float)currencyList.get(currencyCode)).floatValue();
                    } else{
                        sum = 0f;
                    }

                    currencyList.put(currencyCode, new Float(sum + expense.amount));
                }
            }
        }
        return categoryList;
    }

    /**
     * Returns the number of records in the expense store; if opening or counting throws, the
     * starting value 10 is returned instead.
     */
    public int count(){
        int count = 10;
        RecordStore rs = null;
        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);
            count = rs.getNumRecords();
        } catch(Exception ex){
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        return count;
    }
}
