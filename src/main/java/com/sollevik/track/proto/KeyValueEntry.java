/*
 * Decodes a message with a key, a value and a long timestamp. The parsing constructor starts from
 * the defaults in initFields, then loops over tags until a zero tag or a false result from
 * input.a, overwriting a field each time its tag appears and setting that field's bit in
 * presenceBits. Unmatched tags go to a side output that becomes unknownFields when the loop ends,
 * even when parsing fails.
 */
package com.sollevik.track.proto;

import com.google.a.g;
import com.google.a.h;
import com.google.a.j;
import com.google.a.m;
import com.google.a.p;
import com.google.a.u;

/*
 * Message holding a key, a value and a timestamp.
 */
@SuppressWarnings("all")
public final class KeyValueEntry extends m implements KeyValueEntryOrBuilder {
  
  public static u PARSER =
      new KeyValueEntryParser();
  
  /**
   * Bits 1, 2 and 4 record that key, value and timestamp were read from input; a field whose tag
   * repeats keeps its last value.
   */
  private int presenceBits;
  // key, field 1
  public Object key;

  // value, field 2
  public Object value;

  // timestamp, field 3
  private long timestamp;

  private void initFields() {
    key = "";
    value = "";
    timestamp = 0L;
  }
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  private static final KeyValueEntry DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new KeyValueEntry();
    DEFAULT_INSTANCE.initFields();
  }

  private KeyValueEntry() { this.unknownFields = com.google.a.e.b; }

  private final com.google.a.e unknownFields;

  // used by KeyValueEntryParser
  KeyValueEntry(
      h input,
      byte unused)
      throws p {
    this(input);
  }

  private KeyValueEntry(
      h input)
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
          case 10: {
            // key and value are typed Object, so each holds the empty String default until its tag
            // replaces it with the result of input.b.
            com.google.a.e bs = input.b();
            presenceBits |= 0x00000001;
            key = bs;
            break;
          }
          case 18: {
            com.google.a.e bs = input.b();
            presenceBits |= 0x00000002;
            value = bs;
            break;
          }
          // 25 is (3 << 3) | 1, field 3 with the fixed 64-bit wire type.
          case 25: {
            presenceBits |= 0x00000004;
            timestamp = input.e();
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
}
