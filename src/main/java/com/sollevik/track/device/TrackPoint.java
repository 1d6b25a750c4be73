package com.sollevik.track.device;

import com.sollevik.math.Vector2;
import java.io.Serializable;
import java.util.Date;

/**
 * Represents a single track point.
 * 
 */
public final class TrackPoint
    implements Serializable {
    
    /**
     * Time when the track point was taken.
     */
    public Date timestamp;
    
    /**
     * Coordinates.
     */
    public Vector2 location = new Vector2();
    
    /**
     * Speed.
     */
    public float speed;
    
    /**
     * Heading.
     */
    public float heading;
    
    /**
     * Altitude.
     */
    public float altitude;
    
    /**
     * Creates a new TrackPoint object.
     */
    public TrackPoint() {
        
    }
}
