/*
 * Empty implementation of com.google.a.o; UpdateState holds one static instance.
 */
package com.sollevik.proto.event;

final class UpdateStateMap
implements com.google.a.o
{
}
