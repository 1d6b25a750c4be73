/*
 * Parses a sync request from a com.google.a.h stream: a SyncMode, a since-timestamp, a count, a
 * token, and a list of Update messages, each read through Update.PARSER with the same extension
 * registry. Fields start at their initFields defaults and are overwritten as tags arrive, with
 * bitField0 marking which ones were set. Whether parsing finishes or fails, the finally block
 * freezes the updates list and stores the unknown fields. parseFrom turns a byte array into an
 * instance through the static PARSER.
 */
package com.sollevik.proto.event;

import com.google.a.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncRequest extends com.google.a.m
  implements SyncRequestOrBuilder
{
  SyncRequest(com.google.a.h input, com.google.a.l extensionRegistry, byte zero)
  {
    this(input, extensionRegistry);
  }
  
  private SyncRequest() {
    unknownFields = com.google.a.e.b;
  }

  private SyncRequest(com.google.a.h input, com.google.a.l extensionRegistry) {
    initFields();

    // Local flag for lists replaced by a growable ArrayList during this parse; 16 marks updates.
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
        case 8:
          rawValue = input.c();
          SyncMode modeValue = SyncMode.forNumber(rawValue);

          // Example: raw value 7 gives null, so the tag and 7 go to the unknown output, mode stays
          // FULL and bit 1 stays clear.
          if (modeValue == null) {
            unknownFieldsOutput.b(tag);

            unknownFieldsOutput.b(rawValue); break;
          }

          bitField0 |= 1;

          this.mode = modeValue;

          break;
        case 17:
          bitField0 |= 2;

          this.sinceTimestamp = input.e();

          break;
        case 24:
          bitField0 |= 4;

          this.maxCount = input.c();

          break;
        case 34:
          com.google.a.e bs = input.b();
          bitField0 |= 8;
          this.token = bs;

          break;
        case 42:
          // updates starts as Collections.emptyList(), which rejects add, so the first update
          // creates an ArrayList. Later updates reuse it: two updates give one list, and bit 16 is
          // set once.
          if ((mutableBits & 0x10) != 16) {
            this.updates = new ArrayList();

            mutableBits |= 16;

          }

          this.updates.add(
            input.a(Update.PARSER, extensionRegistry));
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
    } finally {
      // Wrapped only when this parse created the list; otherwise updates stays the shared empty
      // list.
      if ((mutableBits & 0x10) == 16) {
        this.updates = Collections.unmodifiableList(this.updates);
      }
      try
      {
        unknownFieldsOutput.b();
      } catch (IOException ignored) {
      }
      this.unknownFields = unknownFieldsBuilder.a();

    }
  }

  public static u PARSER = new SyncRequestParser();

  private static final SyncRequest DEFAULT_INSTANCE;

  private byte memoizedIsInitialized = -1;

  private int memoizedSerializedSize = -1;

  private final com.google.a.e unknownFields;

  private int bitField0;

  public SyncMode mode;

  public long sinceTimestamp;

  public int maxCount;

  /**
   * Holds "" until a token tag is read and a com.google.a.e afterwards, so readers must handle
   * both types.
   */
  public Object token;

  public List updates;

  private void initFields()
  {
    this.mode = SyncMode.FULL;
    this.sinceTimestamp = 0L;
    this.maxCount = 0;
    this.token = "";
    this.updates = Collections.emptyList();
  }

  @Override
  public final boolean a()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Declared to throw com.google.a.p; the cast relies on PARSER being a SyncRequestParser, which
   * builds SyncRequests.
   */
  public static SyncRequest parseFrom(byte[] data) throws com.google.a.p {
    return (SyncRequest)PARSER.a(data);
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  static { SyncRequest defaultInstance = new SyncRequest();
    DEFAULT_INSTANCE = defaultInstance;

    // The no-argument constructor skips initFields, so defaults are applied here.
    defaultInstance.initFields();
  }
}
