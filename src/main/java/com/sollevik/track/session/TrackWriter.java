package com.sollevik.track.session;

import com.sollevik.track.device.TrackPoint;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TrackWriter writes a Track object to an output stream in a compact binary
 * format.
 * 
 */
public final class TrackWriter
    extends Placeholder {
    
    /**
     * Size of the formatting buffer. It holds either the track header or a
     * single point record.
     */
    public static final int HEADER_SIZE =
        19 + Math.max(22, 18);
    
    /**
     * The formatting buffer is 41 bytes, which fits the largest single write: the 37-byte header
     * with a 16-byte token, or a 24-byte first point record.
     */
    public static final int BUFFER_SIZE =
        HEADER_SIZE;
    
    /**
     * Formatting buffer actually used by ByteBuffer.
     */
    private byte[] buffer;
    
    /**
     * Byte buffer that uses formatting buffer.
     */
    private ByteBuffer byteBuffer;
    
    /**
     * Creates a new TrackWriter object.
     */
    public TrackWriter() {
        
        // allocate buffer
        buffer = new byte[BUFFER_SIZE];
        
        // set up byte buffer
        byteBuffer = ByteBuffer.wrap(buffer);
        // The header and every point record are written in little-endian byte order.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }
    
    /**
     * Writes a track to the provided stream.
     * 
     * @param stream
     *            target stream
     * @param track
     *            track to write
     * @return the given stream
     */
    public final OutputStream write(OutputStream stream, Track track) throws IOException {
        
        // reset the buffer
        ((Buffer) byteBuffer).position(0);
        
        // insert format marker and flags byte
        byteBuffer.put((byte) 2);
        // The leading byte 2 marks the format, and the flags byte comes right after it.
        byteBuffer.put(track.flags);
        
        // insert platform byte
        byteBuffer.put((byte) track.platform.ordinal());
        
        // insert token bytes
        byteBuffer.put(track.token);
        
        // write start data, long, float, float, short
        byteBuffer.putLong((track.startTime == null) ? 0 : track.startTime.getTime());
        // Index 1 is written before index 0, and both are narrowed from the stored value to a
        // float.
        byteBuffer.putFloat((float) track.location.coords[1]);
        byteBuffer.putFloat((float) track.location.coords[0]);
        // The count is narrowed to a short, so a list of more than 32767 points is written with a
        // wrong or negative count.
        byteBuffer.putShort((short) track.points.size());
        
        // dump header to stream
        stream.write(buffer, 0, byteBuffer.position());
        
        // iterate points and write each
        for (int i = 0; i < track.points.size(); i++) {
            // Every element of points must be a TrackPoint, otherwise this cast throws
            // ClassCastException.
            TrackPoint point = (TrackPoint) track.points.get(i);
            
            // prepare buffer
            ((Buffer) byteBuffer).position(0);
            
            // time since the previous point in units of 100 ms, -1 for the
            // first point
            short deltaTenths =
                (i > 0) ? (short) ((point.timestamp.getTime() - ((TrackPoint) track.points.get(i - 1)).timestamp.getTime()) / 100L) : -1;
            
            // write timestamp entries
            if (i > 0) {
                // A delta of 5.5 s is written as 55; a gap longer than 32767 units wraps around
                // when narrowed to a short.
                byteBuffer.putShort(deltaTenths);
            } else {
                // Only the first point gets a full 8-byte time.
                byteBuffer.putLong(point.timestamp.getTime());
            }
            
            // write point data
            byteBuffer.putFloat((float) point.location.coords[1]);
            byteBuffer.putFloat((float) point.location.coords[0]);
            // Speed, heading and altitude are written in hundredths, so a speed of 12.34 becomes
            // 1234. Values above 327.67 overflow the short.
            byteBuffer.putShort((short) (point.speed * 100.0f));
            byteBuffer.putShort((short) (point.heading * 100.0f));
            byteBuffer.putShort((short) (point.altitude * 100.0f));
            
            // dump field to stream
            stream.write(buffer, 0, byteBuffer.position());
        }
        
        // flush stream
        stream.flush();
        return stream;
    }
}
