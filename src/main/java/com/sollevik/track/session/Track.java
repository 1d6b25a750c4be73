/*
 * Mutable, serializable track data that TrackWriter encodes as a header followed by one record per
 * entry in points.
 */
package com.sollevik.track.session;

import com.sollevik.math.Vector2;
import com.sollevik.track.device.Platform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the details of a track.
 * 
 */
public final class Track
    implements Serializable {
    
    public byte[] token;
    
    public byte flags;
    
    /**
     * Must be set before the track is written, since TrackWriter writes its ordinal as one byte.
     */
    public Platform platform;
    
    public Date startTime;
    
    public Vector2 location;
    
    public List points;
    
    /**
     * Creates a new Track object.
     */
    public Track() {
        token = new byte[16];
        flags = 0;
        location = new Vector2();
        points = new ArrayList<>();
    }
}
