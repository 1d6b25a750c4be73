package com.sollevik.track.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds a batch of entries.
 * 
 */
public class Batch
    implements Serializable {
    
    // timestamp
    public Date timestamp;
    
    public String name;
    
    // version
    public short version;
    
    public UploadType type;
    
    /**
     * Creates a new Batch object.
     */
    public Batch() {
        // Version starts at 0, and the other fields stay null until they are set.
        version = 0;
    }
    
    private List entries = new ArrayList();
    
    /**
     * Returns the list of batch entries.
     * 
     * @return batch entries
     */
    public List getEntries() {
        // This returns the live list, so changes made by callers change the batch.
        return entries;
    }
    
    /**
     * Clears the batch.
     */
    public void clear() {
        // Only the entries are cleared; timestamp, name, version and type are left unchanged.
        entries.clear();
    }
    
}
