package com.sollevik.track.types;

import java.io.Serializable;

/**
 * Represents the role a location plays.
 * 
 */
public enum LocationRole
    implements Serializable {
    
    /**
     * This is ordinal 0; the other roles follow in order of declaration.
     */
    AFFECTED_LOCATION,
    
    START_LOCATION,
    
    INTERMEDIATE_LOCATION,
    
    END_LOCATION
    
}
