/*
 * Parses one update record from a com.google.a.h stream: a key, an UpdateState, two longs, a
 * Priority, five text fields, a float list, and a list of Location messages read through
 * Location.PARSER. Each recognized tag overwrites one field and sets its bit in bitField0. Unknown
 * tags, and enum numbers that UpdateState or Priority reject, go to the unknown-field output.
 * Floats may arrive one per tag or as a run under a pushed limit, and both forms feed the same
 * list. The finally block makes both lists unmodifiable and stores the unknown fields, whether or
 * not parsing completed.
 */
package com.sollevik.proto.event;

import com.google.a.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Update extends com.google.a.m
  implements UpdateOrBuilder
{
  Update(com.google.a.h input, com.google.a.l extensionRegistry, byte zero)
  {
    this(input, extensionRegistry);
  }
  
  private Update() {
    unknownFields = com.google.a.e.b;
  }
  
  private Update(com.google.a.h input, com.google.a.l extensionRegistry) {
    initFields();

    // Bit 512 marks values and bit 2048 marks locations as switched to a growable ArrayList during
    // this parse; this is separate from bitField0, where 512 means tags.
    int mutableBits = 0;

    com.google.a.g unknownFieldsBuilder = com.google.a.e.g();
    com.google.a.j unknownFieldsOutput = com.google.a.j.a(unknownFieldsBuilder);

    boolean done = false;
    try {
      while (!done) {
        int tag = input.a();
        int rawValue;
        switch (tag) {
        default:
          if (input.a(tag, unknownFieldsOutput))
            continue;
          done = true;
          break;
        case 0:
          done = true;
          break;
        case 10:
          com.google.a.e bs = input.b();
          bitField0 |= 1;
          this.key = bs;

          break;
        case 16:
          rawValue = input.c();
          UpdateState stateValue = UpdateState.forNumber(rawValue);

          if (stateValue == null) {
            unknownFieldsOutput.b(tag);

            unknownFieldsOutput.b(rawValue); break;
          }

          bitField0 |= 2;

          this.state = stateValue;

          break;
        case 25:
          bitField0 |= 4;

          this.version = input.e();

          break;
        case 33:
          bitField0 |= 8;

          this.timestamp = input.e();

          break;
        case 40:
          rawValue = input.c();
          Priority priorityValue = Priority.fromNumber(rawValue);

          // Example: raw value 8 gives null, so the tag and 8 go to the unknown output, priority
          // stays VERY_LOW and bit 16 stays clear.
          if (priorityValue == null) {
            unknownFieldsOutput.b(tag);

            unknownFieldsOutput.b(rawValue); break;
          }

          bitField0 |= 16;

          this.priority = priorityValue;

          break;
        case 50:
          bitField0 |= 32;

          this.description = input.b();

          break;
        case 58:
          bitField0 |= 64;

          this.source = input.b();

          break;
        case 66:
          bitField0 |= 128;

          this.label = input.b();

          break;
        case 74:
          bitField0 |= 256;

          this.notes = input.b();

          break;
        case 82:
          // packed floats: read until the pushed limit is reached
          int oldLimit = input.b(input.c());
          // A list is created only when input.f() is above zero, so an empty run leaves the shared
          // empty list in place; a list made earlier by tag 85 is reused.
          if (((mutableBits & 0x200) != 512) && (input.f() > 0)) {
            this.values = new ArrayList();

            mutableBits |= 512;

          }

          while (input.f() > 0) {
            this.values.add(Float.valueOf(Float.intBitsToFloat(input.d())));
          }

          // Restores the limit saved in oldLimit, pairing with the input.b call before the run.
          input.c(oldLimit);

          break;
        case 85:
          // A single float per tag shares the list and bit 512 with the run form. Example: one
          // tag-85 float, then a two-float run, gives three entries in read order.
          if ((mutableBits & 0x200) != 512) {
            this.values = new ArrayList();

            mutableBits |= 512;

          }

          this.values.add(Float.valueOf(Float.intBitsToFloat(input.d())));

          break;
        case 90:
          bitField0 |= 512;

          this.tags = input.b();

          break;
        case 98:
          // locations starts as Collections.emptyList(), which rejects add, so the first location
          // creates an ArrayList and later ones reuse it.
          if ((mutableBits & 0x800) != 2048) {
            this.locations = new ArrayList();

            mutableBits |= 2048;

          }

          this.locations.add(
            input.a(Location.PARSER, extensionRegistry));
        }
      }
    }
    catch (com.google.a.p e)
    {
      e.a = this;
      throw sneakyThrow(e);
    } catch (IOException e) {
      com.google.a.p pe = new com.google.a.p(e.getMessage());
      pe.a = this;
      throw sneakyThrow(pe);
    }
    finally {
      // Each list is wrapped only if this parse created it; untouched lists stay the shared empty
      // list.
      if ((mutableBits & 0x200) == 512) {
        this.values = Collections.unmodifiableList(this.values);
      }
      if ((mutableBits & 0x800) == 2048) {
        this.locations = Collections.unmodifiableList(this.locations);
      }
      try
      {
        unknownFieldsOutput.b();
      } catch (IOException ignored) {
      }
      this.unknownFields = unknownFieldsBuilder.a();

    }
  }

  public static u PARSER = new UpdateParser();

  private static final Update DEFAULT_INSTANCE;

  private byte memoizedIsInitialized = -1;

  private int memoizedSerializedSize = -1;

  private final com.google.a.e unknownFields;

  public int bitField0;

  /**
   * key, source, label and notes hold "" until read and a com.google.a.e afterwards, so readers
   * must handle both types; only description and tags have String getters.
   */
  public Object key;

  public UpdateState state;

  public long version;

  public long timestamp;

  public Priority priority;

  private Object description;

  public Object source;

  public Object label;

  public Object notes;

  public List values;

  private Object tags;

  public List locations;

  public final String getDescription()
  {
    Object ref = this.description;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    // Converts the bytes with bs.e() and stores the String in their place only when bs.f() is
    // true; otherwise every call converts again.
    com.google.a.e bs = (com.google.a.e)ref;
    String s = bs.e();
    if (bs.f()) {
      this.description = s;
    }
    return s;
  }

  public final String getTags()
  {
    Object ref = this.tags;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    // Same conversion and conditional caching as getDescription, applied to tags.
    com.google.a.e bs = (com.google.a.e)ref;
    String s = bs.e();
    if (bs.f()) {
      this.tags = s;
    }
    return s;
  }
  
  private void initFields()
  {
    this.key = "";
    this.state = UpdateState.UPDATE;
    this.version = 0L;
    this.timestamp = 0L;
    this.priority = Priority.VERY_LOW;
    this.description = "";
    this.source = "";
    this.label = "";
    this.notes = "";
    this.values = Collections.emptyList();
    this.tags = "";
    this.locations = Collections.emptyList();
  }

  @Override
  public final boolean a()
  {
    // Caches 1 on the first call, and every call returns true without checking any field.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    this.memoizedIsInitialized = 1;
    return true;
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  static { Update defaultInstance = new Update();
    DEFAULT_INSTANCE = defaultInstance;

    // The no-argument constructor skips initFields, so the default instance gets its defaults
    // here.
    defaultInstance.initFields();
  }
}
