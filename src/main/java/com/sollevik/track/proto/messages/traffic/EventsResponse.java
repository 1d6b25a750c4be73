/*
 * Holds one decoded events response and fills it by reading tags from the input until the tag is 0
 * or the default branch's call returns false. Parsing starts from the defaults set by initFields
 * and records each scalar field it sees in presenceBits. Nested EventMessage values are collected
 * through EventMessage.PARSER. Unmatched tags, and mode numbers that SyncMode cannot map, go to
 * output. In the finally block, output's backing unknownFieldsCodedOutput becomes unknownFields
 * whether parsing succeeds or throws. Callers use parseFrom or PARSER, which reach the parsing
 * constructor through EventsResponseParser.
 */
package com.sollevik.track.proto.messages.traffic;

import com.google.a.g;
import com.google.a.h;
import com.google.a.j;
import com.google.a.l;
import com.google.a.m;
import com.google.a.p;
import com.google.a.u;
import com.sollevik.proto.event.SyncMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Message answering an events request.
 * Fields: 1 serial (int32, tag 8), 2 message (string, a notice for the user, tag 18),
 * 3 timestamp (fixed64 millis, tag 25), 4 updateType (enum SyncMode FULL/INCREMENTAL, tag 32),
 * 5 events (repeated EventMessage, tag 42).
 */
@SuppressWarnings("all")
public final class EventsResponse extends m {

  public static u PARSER =
      new EventsResponseParser();

  /**
   * Bit 0x1 is serial, 0x2 message, 0x4 timestamp and 0x8 updateType; events has no bit here, and
   * an unmapped mode number sets none.
   */
  private int presenceBits;
  public int serial;
  public Object message;
  public long timestamp;
  public SyncMode updateType;
  public List events;

  private void initFields() {
    serial = 0;
    message = "";
    timestamp = 0L;
    updateType = SyncMode.FULL;
    events = Collections.emptyList();
  }
  private byte memoizedIsInitialized = -1;

  private static final EventsResponse DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new EventsResponse();
    DEFAULT_INSTANCE.initFields();
  }

  private EventsResponse() { this.unknownFields = com.google.a.e.b; }

  private final com.google.a.e unknownFields;

  // used by EventsResponseParser
  EventsResponse(
      h input,
      l extensionRegistry,
      byte unused)
      throws p {
    // Defaults go in first, so fields missing from the input read as 0, "", 0, FULL and the empty
    // list.
    initFields();
    int mutable_bitField0_ = 0;
    g unknownFieldsCodedOutput =
        com.google.a.e.g();
    j output = j.a(
        unknownFieldsCodedOutput);
    try {
      boolean done = false;
      while (!done) {
        int tag = input.a();
        // Each tag is the field number times 8 plus the wire type, e.g. 42 = 5 * 8 + 2 for events;
        // the default branch may come first because Java matches cases by value, not position.
        switch (tag) {
          case 0: {
            done = true;
            break;
          }
          default: {
            if (!input.a(tag, output)) {
              done = true;
            }
            break;
          }
          case 8: {
            presenceBits |= 0x00000001;
            serial = input.c();
            break;
          }
          case 18: {
            presenceBits |= 0x00000002;
            message = input.b();
            break;
          }
          case 25: {
            presenceBits |= 0x00000004;
            timestamp = input.e();
            break;
          }
          case 32: {
            int rawValue = input.c();
            SyncMode value = SyncMode.forNumber(rawValue);
            // An unknown mode is kept as an unknown field and updateType stays FULL.
            if (value == null) {
              output.b(tag);
              output.b(rawValue);
            } else {
              presenceBits |= 0x00000008;
              updateType = value;
            }
            break;
          }
          case 42: {
            // The first events entry swaps the shared empty list for a new ArrayList, and later
            // entries append to that list.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              events = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            events.add(input.a(EventMessage.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (p e) {
      e.a = this;
      throw e;
    } catch (java.io.IOException e) {
      p wrapped = new p(
          e.getMessage());
      wrapped.a = this;
      throw wrapped;
    } finally {
      // This runs on success and failure alike, so even a partly read message attached to a thrown
      // exception has a read-only events list.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        events = Collections.unmodifiableList(events);
      }
      try {
        output.b();
      } catch (java.io.IOException e) {
      } finally {
        this.unknownFields = unknownFieldsCodedOutput.a();
      }
    }
  }

  @Override
  public final boolean a() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public static EventsResponse parseFrom(byte[] data) throws p {
    return (EventsResponse) PARSER.a(data);
  }
}
