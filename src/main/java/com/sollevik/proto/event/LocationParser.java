package com.sollevik.proto.event;

/**
 * Builds a Location from the stream and ignores the extension registry.
 */
final class LocationParser
extends com.google.a.b
{
  @Override
  public final Object a(com.google.a.h input, com.google.a.l extensionRegistry)
  {
    return new Location(input, (byte)0);
  }
}
