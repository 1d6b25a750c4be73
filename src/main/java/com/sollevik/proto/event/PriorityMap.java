/*
 * Empty implementation of com.google.a.o; Priority holds one static instance.
 */
package com.sollevik.proto.event;

final class PriorityMap
implements com.google.a.o
{
}
