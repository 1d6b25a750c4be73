/*
 * Builds an EventsResponse by running its package-private parsing constructor on the input;
 * parseFrom on EventsResponse reaches it through PARSER.
 */
package com.sollevik.track.proto.messages.traffic;

import com.google.a.h;
import com.google.a.l;
import com.google.a.p;

/*
 * Parser for EventsResponse messages.
 */
final class EventsResponseParser extends com.google.a.b {
  @Override
  public final Object a(
      h input,
      l extensionRegistry) throws p {
    return new EventsResponse(input, extensionRegistry, (byte) 0);
  }
}
