/*
 * Parses one traffic event from protocol buffer wire data into public fields and records each
 * optional field it reads as a bit in flags. The parsing constructor first applies the defaults of
 * initFields, then loops over tags, storing each value by tag. Repeated coordinates and locations
 * replace the shared empty defaults with fresh lists and are frozen when parsing ends, whether or
 * not it failed. Code and color are decoded lazily by their getters.
 */
package com.sollevik.track.proto.messages.traffic;

import com.google.a.g;
import com.google.a.h;
import com.google.a.j;
import com.google.a.l;
import com.google.a.m;
import com.google.a.p;
import com.google.a.u;
import com.sollevik.proto.event.Priority;
import com.sollevik.proto.event.UpdateState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Message holding one traffic event.
 * Fields (presence bit in flags):
 *  1 title        string             tag 10  0x001
 *  2 type         enum UpdateState   tag 16  0x002  (UPDATE, END, CANCEL)
 *  3 startTime    fixed64 millis     tag 25  0x004
 *  4 updateTime   fixed64 millis     tag 33  0x008
 *  5 priority     enum Priority      tag 40  0x010  (VERY_LOW .. MAXIMUM)
 *  6 code         string             tag 50  0x020  (phrase code)
 *  7 description  string             tag 58  0x040
 *  8 locationText string             tag 66  0x080
 *  9 note         string             tag 74  0x100
 * 10 color        string "#rrggbb"   tag 82  0x200
 * 11 coordinates  repeated float, longitude then latitude of each point, packed (tag 90) or not (tag 93)
 * 12 locations    repeated LocationMessage tag 98
 */
@SuppressWarnings("all")
public final class EventMessage extends m {

  /**
   * Shared parser instance; nested LocationMessage values at tag 98 are read through
   * LocationMessage.PARSER in the same way.
   */
  public static u PARSER =
      new EventMessageParser();

  /**
   * Bits are set only when a field is read, so a message with just a title and a color leaves
   * flags at 0x001 | 0x200 = 0x201.
   */
  public int flags;
  public Object title;
  public UpdateState type;
  public long startTime;
  public long updateTime;
  public Priority priority;
  /**
   * Holds a String or the byte type that getCode decodes; color works the same way with getColor.
   */
  private Object code;
  public Object description;
  public Object locationText;
  public Object note;
  private Object color;
  public List coordinates;
  public List locations;

  /**
   * Applied before parsing, so an absent field reads as an empty string, zero, UPDATE or VERY_LOW;
   * both lists start as the shared immutable empty list, which cannot be added to.
   */
  private void initFields() {
    title = "";
    type = UpdateState.UPDATE;
    startTime = 0L;
    updateTime = 0L;
    priority = Priority.VERY_LOW;
    code = "";
    description = "";
    locationText = "";
    note = "";
    color = "";
    coordinates = Collections.emptyList();
    locations = Collections.emptyList();
  }
  private byte memoizedIsInitialized = -1;

  private static final EventMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new EventMessage();
    DEFAULT_INSTANCE.initFields();
  }

  private EventMessage() { this.unknownFields = com.google.a.e.b; }

  private final com.google.a.e unknownFields;

  // used by EventMessageParser
  EventMessage(
      h input,
      l extensionRegistry,
      byte unused)
      throws p {
    initFields();
    // Bit 0x1 marks that coordinates now holds a fresh ArrayList and bit 0x2 the same for
    // locations, so later elements append to it and the finally block knows which list to freeze.
    int mutable_bitField0_ = 0;
    g unknownFieldsCodedOutput =
        com.google.a.e.g();
    j output = j.a(
        unknownFieldsCodedOutput);
    try {
      boolean done = false;
      while (!done) {
        int tag = input.a();
        switch (tag) {
          // Tag 0 stops the loop, and so does a false result from input.a for any tag not listed
          // here.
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
          case 10: {
            flags |= 0x00000001;
            title = input.b();
            break;
          }
          case 16: {
            int rawValue = input.c();
            UpdateState value = UpdateState.forNumber(rawValue);
            // An unknown type is kept as an unknown field and type keeps its default.
            if (value == null) {
              output.b(tag);
              output.b(rawValue);
            } else {
              flags |= 0x00000002;
              type = value;
            }
            break;
          }
          case 25: {
            flags |= 0x00000004;
            startTime = input.e();
            break;
          }
          case 33: {
            flags |= 0x00000008;
            updateTime = input.e();
            break;
          }
          // As with type, an unknown priority number goes to the unknown-field output, bit 0x010
          // stays clear and priority keeps VERY_LOW.
          case 40: {
            int rawValue = input.c();
            Priority value = Priority.fromNumber(rawValue);
            if (value == null) {
              output.b(tag);
              output.b(rawValue);
            } else {
              flags |= 0x00000010;
              priority = value;
            }
            break;
          }
          case 50: {
            flags |= 0x00000020;
            code = input.b();
            break;
          }
          case 58: {
            flags |= 0x00000040;
            description = input.b();
            break;
          }
          case 66: {
            flags |= 0x00000080;
            locationText = input.b();
            break;
          }
          case 74: {
            flags |= 0x00000100;
            note = input.b();
            break;
          }
          case 82: {
            flags |= 0x00000200;
            color = input.b();
            break;
          }
          // Field 11 sent packed: 90 is 11 * 8 + 2, the length-delimited wire type, so one tag
          // carries a whole run of floats.
          case 90: {
            // packed floats: read until the pushed limit is reached
            int oldLimit = input.b(input.c());
            // The list is made only under the same condition that lets the loop below run, so an
            // empty packed run leaves the shared empty list in place.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.f() > 0) {
              coordinates = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            while (input.f() > 0) {
              coordinates.add(Float.valueOf(Float.intBitsToFloat(input.d())));
            }
            input.c(oldLimit);
            break;
          }
          // Field 11 sent one float at a time: 93 is 11 * 8 + 5, the 32-bit wire type; both forms
          // may mix and append to the same list.
          case 93: {
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              coordinates = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            coordinates.add(Float.valueOf(Float.intBitsToFloat(input.d())));
            break;
          }
          // Each tag 98 adds one LocationMessage, kept in arrival order.
          case 98: {
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              locations = new ArrayList();
              mutable_bitField0_ |= 0x00000002;
            }
            locations.add(input.a(LocationMessage.PARSER, extensionRegistry));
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
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        coordinates = Collections.unmodifiableList(coordinates);
      }
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        locations = Collections.unmodifiableList(locations);
      }
      try {
        output.b();
      } catch (java.io.IOException e) {
      } finally {
        this.unknownFields = unknownFieldsCodedOutput.a();
      }
    }
  }

  // Decodes the stored bytes; the String is kept only when the bytes are valid UTF-8.
  public final String getCode() {
    Object ref = code;
    if (ref instanceof String) {
      return (String) ref;
    }
    com.google.a.e bs = (com.google.a.e) ref;
    String s = bs.e();
    if (bs.f()) {
      code = s;
    }
    return s;
  }

  /**
   * Same lazy decoding as getCode; while the check fails, the String is rebuilt on every call.
   */
  public final String getColor() {
    Object ref = color;
    if (ref instanceof String) {
      return (String) ref;
    }
    com.google.a.e bs = (com.google.a.e) ref;
    String s = bs.e();
    if (bs.f()) {
      color = s;
    }
    return s;
  }

  /**
   * The first call stores 1 in memoizedIsInitialized, so every call returns true and no field is
   * required.
   */
  @Override
  public final boolean a() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }
}
