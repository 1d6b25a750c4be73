/*
 * Seven priority levels in ascending order of their names, from VERY_LOW with ordinal 0 up to
 * MAXIMUM with 6.
 */
package com.sollevik.track.types;

import java.io.Serializable;

/**
 * Enumerates the different priority levels.
 * 
 */
public enum Priority
    implements Serializable {
    
    VERY_LOW,
    
    LOW,
    
    NORMAL,
    
    HIGH,
    
    VERY_HIGH,
    
    HIGHEST,
    
    MAXIMUM
    
}
