package com.sollevik.track.attributes.api;

import java.io.Serializable;
import java.util.Map;

/**
 * AttributeMap is a serializable map of attributes.
 * 
 */
@SuppressWarnings("rawtypes")
public interface AttributeMap
    extends Serializable, Map {
    
}
