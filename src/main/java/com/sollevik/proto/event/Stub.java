/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.sollevik.proto.event;

public final class Stub
{
}
