/*
 * Builds an Update from the given input and extension registry through its package-private
 * constructor.
 */
package com.sollevik.proto.event;

final class UpdateParser
extends com.google.a.b
{
  @Override
  public final Object a(com.google.a.h input, com.google.a.l extensionRegistry)
  {
    return new Update(input, extensionRegistry, (byte)0);
  }
}
