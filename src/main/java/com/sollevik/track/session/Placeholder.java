package com.sollevik.track.session;

/**
 * Base class of {@link TrackWriter}.
 * 
 */
public class Placeholder {
    
}
