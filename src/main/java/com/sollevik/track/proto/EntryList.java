/*
 * Decodes a message whose only field is a repeated list of KeyValueEntry messages. EntryListParser
 * calls the package-private constructor, which resets items_ and loops over tags until a zero tag
 * or a false result from input.a; each tag-10 record is parsed by KeyValueEntry.PARSER and
 * appended. Unmatched tags go into a side output that becomes unknownFields once parsing ends,
 * even when parsing fails.
 */
package com.sollevik.track.proto;

import com.google.a.g;
import com.google.a.h;
import com.google.a.j;
import com.google.a.l;
import com.google.a.m;
import com.google.a.p;
import com.google.a.u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Message holding a list of KeyValueEntry messages.
 */
@SuppressWarnings("all")
public final class EntryList extends m implements EntryListOrBuilder {
  
  public static u PARSER =
      new EntryListParser();
  
  // repeated KeyValueEntry, field 1
  public List items_;

  private void initFields() {
    items_ = Collections.emptyList();
  }
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  private static final EntryList DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new EntryList();
    DEFAULT_INSTANCE.initFields();
  }

  private EntryList() { this.unknownFields = com.google.a.e.b; }

  private final com.google.a.e unknownFields;

  // used by EntryListParser
  EntryList(
      h input,
      l extensionRegistry,
      byte unused)
      throws p {
    this(input, extensionRegistry);
  }

  private EntryList(
      h input,
      l extensionRegistry)
      throws p {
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
            // The bit marks that items_ now holds a fresh ArrayList, so the first entry allocates
            // it and later entries append; two entries give a two-element list.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              items_ = new ArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            items_.add(input.a(KeyValueEntry.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (p e) {
      // Both failure paths attach this partly parsed message to the exception's a field; other
      // IOExceptions are rewrapped as p keeping their message.
      e.a = this;
      throw e;
    } catch (java.io.IOException e) {
      p wrapped = new p(
          e.getMessage());
      wrapped.a = this;
      throw wrapped;
    } finally {
      // With no entries the bit stays clear and items_ keeps the empty list set by initFields.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        items_ = Collections.unmodifiableList(items_);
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

  public static EntryList parseFrom(byte[] data) throws p {
    return (EntryList) PARSER.a(data);
  }
}
