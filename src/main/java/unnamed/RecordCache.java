/*
 * Caches string keys mapped to byte values on top of a MIDP record store, with one shared instance
 * per store type. Type 0 keeps every value in memory after load, while type 1 keeps only keys and
 * record ids and reads values from the store on demand. putBytes and its string and int wrappers
 * only queue writes. flush stores them, and until then reads still return the previous value. Each
 * record holds the key as UTF, a length int and the value bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordCache
{
    private static RecordCache persistent = null;
    private static RecordCache session = null;
     
    private Hashtable entries = new Hashtable();
    private RecordStore store;
    private byte storeType;
    private boolean opened = false;
    private Vector pendingWrites = new Vector();
    private Vector pendingDeletes = new Vector();
 
    private RecordCache(byte storeType)
    {
        this.storeType = storeType;
        this.load();
    }
     
    /**
     * A storeType of 1 selects the session instance. Every other value shares the persistent one,
     * whose store is decided by the first caller's type.
     */
    public static final RecordCache getInstance(byte storeType)
    {
        if(storeType == 1)
        {
            if(session == null)
                session = new RecordCache(storeType);
             
            return session;
        }
        else   
        {
            if(persistent == null) 
                persistent = new RecordCache(storeType);
             
            return persistent;
        }
    }
    
    public final String getString(String key)
    {
        // Strings are only read from the type 0 cache; a type 1 instance always returns null here.
        if(this.storeType == 1) return null;
        String result = null;
 
        try { result = new String(this.getBytes(key, false), "UTF-8"); }    
        catch(Exception e) { }
 
        return result;
    }
     
     public final int getInt(String key)
    {
        int result = Integer.MIN_VALUE;
 
        // A missing key gives a null string, which parseInt rejects, so missing and non-numeric
        // values both yield Integer.MIN_VALUE.
        try { result = Integer.parseInt(this.getString(key)); }
        catch(NumberFormatException e) { }
 
        return result;
    }
    
    public final synchronized byte[] getBytes(String key, boolean commit)
    {
        byte[] result = null;
        
        if(this.storeType == 0)
        {
            RecordEntry entry;
            
            if((entry = (RecordEntry) this.entries.get(key)) != null)
                result = entry.getData();
        }
        else
        {
            try
            {
                int id;
 
                // An unknown key throws on the null entry, and the exception is caught, giving
                // null.
                if((id = ((RecordEntry)this.entries.get(key)).id) >= 0)
                {
                    if(!this.opened)
                        this.openStore();
 
                    result = this.readRecord(id, true).getData();
 
                    // Without commit the store stays open, so further reads skip reopening it.
                    if(commit)
                        this.closeStore();
                }
            }
            catch(Exception e) { }
        }
        
        return result;
    }
    
    public final synchronized void load()
    {
        try
        {
            this.entries.clear();
            if(!this.opened)
                this.openStore();
 
            RecordEnumeration enumeration;
 
            if((enumeration = this.store.enumerateRecords(null, null, false)) != null)
            {
                int count = enumeration.numRecords();
 
                for(int i = 0; i < count; i++)
                {
                    RecordEntry entry;
                    int id = enumeration.nextRecordId();
 
                    // Type 1 loads only the key, so values stay out of memory.
                    if(this.storeType == 0)
                        entry = this.readRecord(id, true);
                    else
                        entry = this.readRecord(id, false);
 
                    // Records that fail to parse come back as null and are skipped. A later record
                    // with the same key replaces an earlier one in the table.
                    if(entry != null)
                        this.entries.put(entry.key, entry);
                }
            }
 
            this.closeStore();
        }
        catch(Exception e) { }
    }
    
    private RecordEntry readRecord(int id, boolean readData) throws Exception
    {
        // getRecord is outside the try, so a missing record id propagates to the caller, while a
        // malformed body only yields null.
        byte[] data = this.store.getRecord(id);
        String key = null;
        byte[] value = null;
        RecordEntry record = null;
 
        try
        {
            ByteArrayInputStream byteArray = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteArray);
            key = dataStream.readUTF();
 
            if(readData)
            {
                int length = dataStream.readInt();
                value = new byte[length];
                dataStream.readFully(value);
            }
 
            record = new RecordEntry(id, key, value);
 
            dataStream.close();
            byteArray.close();
        }
        catch(Exception e) { }
 
        return record;
    }
    
    public final synchronized void putBytes(String key, byte[] data)
    {
        if(key == null || data == null) return;
        int id = Integer.MIN_VALUE;
 
        // A key not yet stored gets Integer.MIN_VALUE as its id. flush finds the record to replace
        // from the cached entry at write time, not from this id.
        if(this.entries.containsKey(key))
            id = ((RecordEntry)this.entries.get(key)).id;
 
        this.pendingWrites.addElement(new RecordEntry(id, key, data));
    }
 
    public final void putString(String key, String value)
    {
        try { this.putBytes(key, value.getBytes("UTF-8")); }
        catch(Exception e) { }
    }
     
    public final void putInt(String key, int value)
    {
        this.putString(key, String.valueOf(value));
    }
    
    private void openStore() throws Exception
    {
        switch(this.storeType)
        {
            case 0:
                this.store = RecordStore.openRecordStore("PRMS", true);
                break;
                 
            case 1:
                this.store = RecordStore.openRecordStore("BRMS", true);
                break;
        }
 
        this.opened = true;
    }
     
    /**
     * Clearing store and opened lets the next read or flush reopen the store.
     */
    private void closeStore() throws Exception
    {
        this.store.closeRecordStore();
        this.store = null;
        this.opened = false;
    }
    
    public final synchronized void flush()
    {
        try
        {
            if(!this.opened)
                this.openStore();
 
            // Deletes run before writes, so a key that is both deleted and rewritten ends with the
            // new record.
            for(int i = 0; i < this.pendingDeletes.size(); i++)
            {
                RecordEntry entry;
 
                if((entry = (RecordEntry)this.pendingDeletes.elementAt(i)) != null)
                {
                    this.store.deleteRecord(entry.id);
                    this.entries.remove(entry.key);
                    entry.markClean();
                }
            }
 
            this.pendingDeletes.removeAllElements();
 
            for(int i = 0; i < this.pendingWrites.size(); i++)
            {
                RecordEntry entry = (RecordEntry)this.pendingWrites.elementAt(i);
                RecordEntry old = (RecordEntry)this.entries.get(entry.key);
 
                // The old record is removed after the new one is added, so each key has one record,
                // its id changes on every write, and a failed add keeps the old value.
                this.writeRecord(entry);
 
                if(old != null)
                    this.store.deleteRecord(old.id);
 
                entry.markClean();
            }
 
            this.pendingWrites.removeAllElements();

            // An exception skips this close, so opened stays true and the next flush or load
            // reuses the open store.
            this.closeStore();
        }
        catch(Exception e) { }
    }
    
    /**
     * A failure reaches flush, which then keeps its queued writes.
     */
    private void writeRecord(RecordEntry entry) throws Exception
    {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(byteArray);
        outputStream.writeUTF(entry.key);
        outputStream.writeInt(entry.getLength());
        outputStream.write(entry.getData(), 0, entry.getLength());
        byte[] data = byteArray.toByteArray();
 
        int id = this.store.addRecord(data, 0, data.length);
 
        // Only type 0 keeps the value in the table; type 1 records just the new id.
        if(this.storeType == 0)
            this.entries.put(entry.key, new RecordEntry(id, entry.key, entry.getData()));
        else
            this.entries.put(entry.key, new RecordEntry(id, entry.key, null));
 
        entry.markClean();
 
        outputStream.close();
        byteArray.close();
    }	
}
