/*
 * Parses one location record from a com.google.a.h stream inside its constructor, filling public
 * fields and a bit mask of which fields were seen. The loop matches each tag until it reads tag 0
 * or input.a(tag, ...) returns false for an unmatched tag. Enum numbers that LocationType does not
 * know go to the unknown-field output, not to the type field. The static PARSER, a LocationParser,
 * is the entry point, and Update reads its locations list through it.
 */
package com.sollevik.proto.event;

import com.google.a.u;

import java.io.IOException;

public final class Location extends com.google.a.m
implements LocationOrBuilder
{
	/**
	 * Package-private route into the private parsing constructor so LocationParser can call it;
	 * the byte argument is ignored.
	 */
	Location(com.google.a.h input, byte zero)
	{
		this(input);
	}
	
	private Location()
	{
		unknownFields = com.google.a.e.b;
	}
	
	private Location(com.google.a.h input)
	{
		initFields();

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
					bitField0 |= 1;

					eventId = input.c();
					break;
				case 16:
					rawValue = input.c();
					LocationType typeValue = LocationType.forNumber(rawValue);

					// Example: raw value 9 gives null, so the tag and 9 go to the unknown output,
					// type stays AFFECTED_LOCATION and bit 2 stays clear.
					if (typeValue == null) {
						unknownFieldsOutput.b(tag);

						unknownFieldsOutput.b(rawValue); break;
					}

					bitField0 |= 2;

					type = typeValue;

					break;
				case 25:
					bitField0 |= 4;
					latitude = Double.longBitsToDouble(input.e());

					break;
				case 33:
					bitField0 |= 8;
					longitude = Double.longBitsToDouble(input.e());

					break;
				case 40:
					bitField0 |= 16;

					sequence = input.c();
				}
			}
		}
		catch (com.google.a.p e)
		{
			// Stores this partly filled object in the exception before rethrowing; sneakyThrow
			// throws by itself, and the throw keyword only satisfies the compiler.
			e.a = this;
			throw sneakyThrow(e);
		} catch (IOException e) {
			// Any other IOException is rethrown as com.google.a.p carrying the same message.
			com.google.a.p pe = new com.google.a.p(e.getMessage());
			pe.a = this;
			throw sneakyThrow(pe);
		}
		finally {
			// unknown fields are kept even when parsing fails
			try {
				unknownFieldsOutput.b();
			} catch (IOException ignored) {
			}
			this.unknownFields = unknownFieldsBuilder.a();

		}
	}

	public static u PARSER = new LocationParser();

	private static final Location DEFAULT_INSTANCE;

	private byte memoizedIsInitialized = -1;

	private int memoizedSize = -1;

	private final com.google.a.e unknownFields;

	/**
	 * Set bits record which fields came from the input: 1 eventId, 2 type, 4 latitude, 8
	 * longitude, 16 sequence.
	 */
	private int bitField0;

	public int eventId;

	public LocationType type;

	public double latitude;

	public double longitude;
	
	public int sequence;
	
	private void initFields()
	{
		eventId = 0;
		type = LocationType.AFFECTED_LOCATION;
		latitude = 0.0D;
		longitude = 0.0D;
	  
		sequence = 0;
	}

	@Override
	public final boolean a()
	{
		// Caches 1 on the first call, and every call returns true; no field is checked.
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

	static { Location defaultInstance = new Location();
		DEFAULT_INSTANCE = defaultInstance;

		// The no-argument constructor skips initFields, so the default instance gets its default
		// values here.
		defaultInstance.initFields();
	}
}
