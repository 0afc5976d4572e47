import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * One record per currency in the "currency" record store. The record holds only the code, written
 * with writeUTF. id is the RMS record id. RMS ids start at 1, so ID_NO_SAVED (-1) never matches a
 * stored record.
 */
public class Currency {
  public static final String DB_NAME="currency";
  public static final byte ID_NO_SAVED=-1;
  protected int id=ID_NO_SAVED;
  public String code=null;

  // Serialize object into byte array
  private byte[] serialize() throws Exception{
    // writeUTF writes a 2-byte length and then the encoded text. For example, "USD" becomes 5
    // bytes. A null code fails here and is reported as "Currency output error".
    ByteArrayOutputStream baos=null;
    byte[] data=null;
    try{
      baos=new ByteArrayOutputStream();
      // Set up a DataOutputStream to convert
      // other data types in a byte format
      DataOutputStream dos=new DataOutputStream(baos);
      // Write currency code
      dos.writeUTF(code);
      // Get byte array from the ByteArrayOutputStream
      data=baos.toByteArray(); // Now we have our byte array
    }catch(Exception ioex){
      throw new Exception("Currency output error");
    }
    return data;
  }

  /**
   * With a stored id the record is overwritten. Without one, a new record is added and its id
   * kept. Calling persist twice therefore updates the same record.
   */
  public void persist() throws Exception{
    RecordStore rs=null;
    byte[] data=serialize();
    try{
      // Open the record store
      rs=RecordStore.openRecordStore(DB_NAME,true);
      // Save current currency state
      if(id!=ID_NO_SAVED) {
        // Item was loaded from the memory
        rs.setRecord(id,data,0,data.length);
      }else{
        // Item wasn't loaded from the memory
        // Add record to database
        id=rs.addRecord(data,0,data.length);
      }
    }catch(RecordStoreFullException rsfex){
      throw new Exception("Can't save currency, the memory is full");
    }catch(Exception ex){
      throw new Exception("Currency writting error");
    }finally{
      // rs is still null if opening failed. The close is wrapped in a try so that this case is
      // ignored.
      try{
        // Close the currency store
        rs.closeRecordStore();
      }catch(Exception ignored){}
    }
  }

  // Finds currencies which meet some criteria
  public static Vector findCurrencies(RecordFilter filter, RecordComparator comparator, boolean update) throws Exception{
    // The store is created if it is missing, so an empty store gives an empty vector. Any read or
    // decode failure gives one generic exception and no partial result. With a null comparator the
    // record order is not defined.
    Vector result=null;
    RecordStore rs=null;
    try{
      RecordEnumeration re=null;
      // Open the record store
      rs=RecordStore.openRecordStore(DB_NAME,true);
      // Load all items
      re=rs.enumerateRecords(filter,comparator,false);
      byte[] data=null;
      Currency currency=null;
      result=new Vector();
      // Read all records records
      while(re.hasNextElement()){
        currency=new Currency();
        // Get current item id
        currency.id=re.nextRecordId();
        data=rs.getRecord(currency.id);
        DataInputStream dis=null;
        try{
          // Read byte array
          ByteArrayInputStream bais=new ByteArrayInputStream(data);
          // Set up a DataInputStream to read
          // every data type in the stream
          dis=new DataInputStream(bais);
          currency.code=dis.readUTF();
        }catch(IOException ioex){
          throw new Exception("Currency input error");
        }
        // Add currency to the result
        result.addElement(currency);
      }
    }catch(Exception ex){
      throw new Exception("Can't load currency data from the memory");
    }finally{
      try{
        // Close the currency store
        rs.closeRecordStore();
      }catch(Exception ignored){}
    }
    return result;
  }
  
  // Deletes current object from storage
  public void delete() throws Exception{    
    // On success id goes back to ID_NO_SAVED, so a later persist adds a new record. Deleting an
    // unsaved currency fails with the generic message.
    RecordStore rs=null;
    try{
      // Open the record store
      rs=RecordStore.openRecordStore(DB_NAME,true);
      rs.deleteRecord(id);
      id=ID_NO_SAVED;
    }catch(Exception ex){
      throw new Exception("Can't delete currency data from the memory");
    }finally{
      try{
        // Close the currency store
        rs.closeRecordStore();
      }catch(Exception ignored){}
    }
  }
    
  // Returns currency code by identifier
  public static String getCurrencyCodeById( int id ) throws Exception{
    // Throws for an id with no record. The store is created if it is missing.
    RecordStore rs=null;
    String code="";
    try{
      // Get currency store
      rs=RecordStore.openRecordStore(DB_NAME,true);
      // Get byte representation of the currency from the base
      byte data[]=rs.getRecord(id);
      // Read byte array
      ByteArrayInputStream bais=new ByteArrayInputStream(data);
      // Set up a DataInputStream to read
      // every data type in the stream
      DataInputStream dis=new DataInputStream(bais);
      // Read currency code
      code=dis.readUTF();
    }catch(Exception ex){
      throw new Exception("Can't load currency data from the memory");
    }finally{
        try{
          // Close the currency store
          rs.closeRecordStore();
        }catch(Exception ignored){}
    }
    return code;
  }
    
  public int getId(){
    return this.id;
  }
}
