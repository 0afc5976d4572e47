/*
 * Stores expense categories as records in the "category" RMS store and reads them back. An
 * instance serializes its name, creation date and optional description. persist adds a record or
 * overwrites the one named by recordId. findExpenseCategories rebuilds instances with their record
 * ids, getExpenseCategoryNameById reads just the name of one record, and delete removes the record
 * and resets the id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public class ExpenseCategory {
    //record layout: category name, creation date, optional description
    public static final String DB_NAME = "category";
    /**
     * Marker after the date: NO_DATA ends the record, and DATA means a UTF description follows.
     */
    public static final byte NO_DATA = 1;
    public static final byte DATA = 2;
    public static final byte ID_NO_SAVED = -1;
    /**
     * Stays ID_NO_SAVED until persist stores the record, and again after delete.
     */
    protected int recordId = ID_NO_SAVED;

    public String name = null;
    public Date date;
    public String description = null;

    public ExpenseCategory(){
        date = new Date();
    }

    /**
     * A null name makes writeUTF throw, which surfaces as the fixed output error, so a name must
     * be set before persist. The name "Food" with no description takes 2+4 bytes, 8 for the date
     * and 1 for the marker, 15 in all.
     */
    private byte[] serialize() throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream categoryStream = new DataOutputStream(baos);
        try{
            categoryStream.writeUTF(name);
            categoryStream.writeLong(date.getTime());

            if(description == null || description.trim().equals("")){
                categoryStream.writeByte(NO_DATA);
            } else{
                categoryStream.writeByte(DATA);
                categoryStream.writeUTF(description);
            }

            return baos.toByteArray();
        } catch(Exception ex){
            throw new Exception("Expense category output error");
        }
    }

    public void persist() throws Exception{
        byte[] categoryData = serialize();

        RecordStore database = null;
        try{
            database = RecordStore.openRecordStore(DB_NAME, true);
            // Updates the record in place if it was saved before; otherwise keeps the new id so
            // repeated persist calls do not add duplicates.
            if(recordId != ID_NO_SAVED){//zminyty zapys
                database.setRecord(recordId, categoryData, 0, categoryData.length);
            } else{//novyj zapys
                recordId = database.addRecord(categoryData, 0, categoryData.length);
            }

        } catch(RecordStoreFullException rsfe){
            throw new Exception("Can't save expense category, the memory is full");
        } catch(Exception e){
            throw new Exception("Expense category writting error");
        } finally{
            try {
                database.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Walks the records that match filter in comparator order and decodes each with its id. With
     * skipDescription true, description stays null. Every failure surfaces as the one outer
     * message.
     */
    public static Vector findExpenseCategories(RecordFilter filter, RecordComparator comparator, boolean skipDescription) throws Exception{
        RecordStore rs = null;
        RecordEnumeration re = null;
        Vector categories = null;

        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);
            re = rs.enumerateRecords(filter, comparator, false);

            byte[] recData = null;
            ExpenseCategory entry;

            categories = new Vector();

            while(re.hasNextElement()){
                entry = new ExpenseCategory();

                entry.recordId = re.nextRecordId();

                recData = rs.getRecord(entry.recordId);

                if(skipDescription){
                    try{
                        ByteArrayInputStream entryByteStream = new ByteArrayInputStream(recData);
                        DataInputStream entryStream = new DataInputStream(entryByteStream);

                        entry.name = entryStream.readUTF();
                        entry.date = new Date(entryStream.readLong());
                    } catch (IOException ex) {
                        throw new Exception("Expense category input error");
                    }
                } else {
                    try{
                        ByteArrayInputStream entryByteStream = new ByteArrayInputStream(recData);
                        DataInputStream entryStream = new DataInputStream(entryByteStream);

                        entry.name = entryStream.readUTF();
                        entry.date = new Date(entryStream.readLong());

                        byte dataType = entryStream.readByte();
                        if (dataType == DATA) {
                            entry.description = entryStream.readUTF();
                        }
                    } catch (IOException ex) {
                        throw new Exception("Expense category input error");
                    }
                }

                categories.addElement(entry);
            }

            return categories;

        } catch(Exception ex){
            throw new Exception("Can't load expense category data from the memory");
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception dontcare) {
            }
        }
    }

    /**
     * Reads only the leading UTF name, which works because serialize writes the name first. Any
     * failure, including an id with no record, gives the fixed load message.
     */
    public static String getExpenseCategoryNameById(int categoryId) throws Exception{
        RecordStore rs = null;

        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);

            byte[] recData = rs.getRecord(categoryId);

            ByteArrayInputStream entryByteStream = new ByteArrayInputStream(recData);
            DataInputStream entryStream = new DataInputStream(entryByteStream);

            return entryStream.readUTF();

        } catch(Exception ex){
            throw new Exception("Can't load expense category data from the memory");
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception dontcare) {
            }
        }
    }

    /**
     * Resets the id after removal so a later persist adds a fresh record.
     */
    public void delete() throws Exception{
        RecordStore rs = null;
        try{
            rs = RecordStore.openRecordStore(DB_NAME, true);
            rs.deleteRecord(recordId);
            recordId = ID_NO_SAVED;
        } catch(Exception ex){
            throw new Exception("Can't delete expense category data from the memory");
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception dontcare) {
            }
        }
    }

    //get record id after records were saved
    public int getId(){
        return recordId;
    }
}
