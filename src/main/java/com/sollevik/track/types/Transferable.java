package com.sollevik.track.types;

import java.io.Serializable;

/**
 * Transferable is a serializable marker interface.
 * 
 */
public interface Transferable
    extends Serializable {
   
}
