package com.sollevik.track.session;

import java.io.Serializable;

/**
 * Serializable record context.
 * 
 */
public final class Record
    implements Serializable {
    
}
