package com.sollevik.track.device;

/**
 * Represents the list of supported platforms.
 * 
 */
public enum Platform {
    
    /**
     * This is ordinal 0. TrackWriter writes the ordinal as one byte, so reordering these values
     * changes the output.
     */
    IPHONE,
    
    ANDROID,
    
    IPAD,
    
    OTHER
    
}
