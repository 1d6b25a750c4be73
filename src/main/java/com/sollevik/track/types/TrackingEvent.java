package com.sollevik.track.types;

/**
 * Represents the tracking events.
 * 
 */
public enum TrackingEvent {
    
    /**
     * This is ordinal 0; the other events follow in order of declaration.
     */
    UPDATE,
    
    END,
    
    CANCEL
    
}
