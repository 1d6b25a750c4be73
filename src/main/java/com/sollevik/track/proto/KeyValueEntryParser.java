/*
 * Builds KeyValueEntry objects from an input; the registry argument is dropped because the
 * constructor takes only the input.
 */
package com.sollevik.track.proto;

import com.google.a.h;
import com.google.a.l;
import com.google.a.p;

/*
 * Parser for KeyValueEntry messages.
 */
final class KeyValueEntryParser extends com.google.a.b {
  @Override
  public final Object a(
      h input,
      l extensionRegistry) throws p {
    return new KeyValueEntry(input, (byte) 0);
  }
}
