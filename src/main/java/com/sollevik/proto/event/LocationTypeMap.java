/*
 * Empty implementation of com.google.a.o; LocationType holds one static instance.
 */
package com.sollevik.proto.event;

final class LocationTypeMap
implements com.google.a.o
{
}
