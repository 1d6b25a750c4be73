/*
 * Builds a LocationMessage from the input; the extension registry is not passed on, because that
 * constructor takes none.
 */
package com.sollevik.track.proto.messages.traffic;

import com.google.a.h;
import com.google.a.l;
import com.google.a.p;

/*
 * Parser for LocationMessage messages.
 */
final class LocationMessageParser extends com.google.a.b {
  @Override
  public final Object a(
      h input,
      l extensionRegistry) throws p {
    return new LocationMessage(input, (byte) 0);
  }
}
