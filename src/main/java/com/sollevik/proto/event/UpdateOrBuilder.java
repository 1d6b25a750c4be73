/*
 * Marker interface adding nothing to t; Update implements it.
 */
package com.sollevik.proto.event;

import com.google.a.t;

public abstract interface UpdateOrBuilder
extends t
{
}
