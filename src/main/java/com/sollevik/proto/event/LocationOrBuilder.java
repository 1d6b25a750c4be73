/*
 * Marker interface adding nothing to t; Location implements it.
 */
package com.sollevik.proto.event;

import com.google.a.t;

public abstract interface LocationOrBuilder
  extends t
{
}
