/*
 * Empty implementation of com.google.a.o; SyncMode holds one static instance.
 */
package com.sollevik.proto.event;

final class SyncModeMap
implements com.google.a.o
{
}
