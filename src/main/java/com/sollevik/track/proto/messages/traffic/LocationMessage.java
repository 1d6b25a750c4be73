/*
 * Holds one decoded event location and fills it by reading tags from the input until the tag is 0
 * or the default branch's call returns false. Defaults from initFields apply to any field absent
 * from the input, and each field that is read sets its bit in presenceBits. A kind number that
 * LocationKind cannot map is written to output instead. In the finally block, output's backing
 * unknownFieldsCodedOutput becomes unknownFields, so that field is set whether parsing succeeds or
 * throws.
 */
package com.sollevik.track.proto.messages.traffic;

import com.google.a.g;
import com.google.a.h;
import com.google.a.j;
import com.google.a.m;
import com.google.a.p;
import com.google.a.u;

/*
 * Message holding one location of an event.
 * Fields: 1 kind (enum LocationKind, varint, tag 8), 2 code (int32, the location id, tag 16),
 * 3 direction (int32, tag 24), 4 offset (int32, tag 32), 5 extent (int32, tag 40).
 */
@SuppressWarnings("all")
public final class LocationMessage extends m {

  public static u PARSER =
      new LocationMessageParser();

  /**
   * Bit 0x1 is kind, 0x2 code, 0x4 direction, 0x8 offset and 0x10 extent.
   */
  private int presenceBits;
  public LocationKind kind;
  public int code;
  public int direction;
  public int offset;
  public int extent;

  private void initFields() {
    kind = LocationKind.AFFECTED_LOCATION;
    code = 0;
    direction = 0;
    offset = 0;
    extent = 0;
  }
  private byte memoizedIsInitialized = -1;

  private static final LocationMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new LocationMessage();
    DEFAULT_INSTANCE.initFields();
  }

  private LocationMessage() { this.unknownFields = com.google.a.e.b; }

  private final com.google.a.e unknownFields;

  // used by LocationMessageParser
  LocationMessage(
      h input,
      byte unused)
      throws p {
    initFields();
    g unknownFieldsCodedOutput =
        com.google.a.e.g();
    j output = j.a(
        unknownFieldsCodedOutput);
    try {
      boolean done = false;
      while (!done) {
        int tag = input.a();
        // Tags 8, 16, 24, 32 and 40 are fields 1 to 5 with wire type 0, e.g. 40 = 5 * 8 + 0; a tag
        // that appears twice overwrites the earlier value.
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
            int rawValue = input.c();
            LocationKind value = LocationKind.forNumber(rawValue);
            // An unknown kind is kept as an unknown field and kind keeps its default.
            if (value == null) {
              output.b(tag);
              output.b(rawValue);
            } else {
              presenceBits |= 0x00000001;
              kind = value;
            }
            break;
          }
          case 16: {
            presenceBits |= 0x00000002;
            code = input.c();
            break;
          }
          case 24: {
            presenceBits |= 0x00000004;
            direction = input.c();
            break;
          }
          case 32: {
            presenceBits |= 0x00000008;
            offset = input.c();
            break;
          }
          case 40: {
            presenceBits |= 0x00000010;
            extent = input.c();
            break;
          }
        }
      }
    } catch (p e) {
      // Both catch paths store this partly built message on the exception before it leaves; an
      // IOException is first rewrapped as a p carrying the same message text.
      e.a = this;
      throw e;
    } catch (java.io.IOException e) {
      p wrapped = new p(
          e.getMessage());
      wrapped.a = this;
      throw wrapped;
    } finally {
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
    // In the shown code only 1 is ever stored, so after the first call the cached answer is true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }
}
