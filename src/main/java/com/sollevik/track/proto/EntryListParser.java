/*
 * Builds EntryList objects from an input and a registry through EntryList's package-private
 * parsing constructor.
 */
package com.sollevik.track.proto;

import com.google.a.h;
import com.google.a.l;
import com.google.a.p;

/*
 * Parser for EntryList messages.
 */
final class EntryListParser extends com.google.a.b {
  @Override
  public final Object a(
      h input,
      l extensionRegistry) throws p {
    return new EntryList(input, extensionRegistry, (byte) 0);
  }
}
