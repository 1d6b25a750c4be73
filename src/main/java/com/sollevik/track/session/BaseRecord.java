package com.sollevik.track.session;

/**
 * Base class of {@link AbstractEncoder}.
 * 
 */
public class BaseRecord {
    
}
