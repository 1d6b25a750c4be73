/*
 * Five direction values: none, forward, backward, both or user-specified.
 */
package com.sollevik.track.types;

import java.io.Serializable;

/**
 * Represents a direction.
 * 
 */
public enum Direction
    implements Serializable {
    
    NONE,
    
    FORWARD,
    
    BACKWARD,
    
    BOTH,
    
    USER_SPECIFIED
    
}
