/*
 * Base for encoders that each start with a fresh Record and a 2048-byte scratch buffer.
 */
package com.sollevik.track.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbstractEncoder
    extends BaseRecord {
    
    /**
     * Creates a new AbstractEncoder object.
     * 
     */
    public AbstractEncoder() {
        
        record =
            new Record();
        
        buffer = ByteBuffer.allocate(2048);
        // Multi-byte values put into the buffer are laid out low byte first.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }
    
    /**
     * Temporary buffer.
     */
    protected ByteBuffer buffer;
    
    /**
     * Stored record context.
     */
    protected Record record;
    
}
