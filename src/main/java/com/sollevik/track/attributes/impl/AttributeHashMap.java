package com.sollevik.track.attributes.impl;

import com.sollevik.track.attributes.api.AttributeMap;
import java.util.HashMap;

/**
 * AttributeHashMap is an AttributeMap backed by a HashMap.
 * 
 */
@SuppressWarnings("rawtypes")
public final class AttributeHashMap
    extends HashMap
    implements AttributeMap {
    
}
