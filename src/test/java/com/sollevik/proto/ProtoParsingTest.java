/*
 * Checks the parsers of the event and track message classes against wire bytes written by
 * protobuf-java's CodedOutputStream. Small builders write a Location, an Update that holds two
 * Locations and a SyncRequest that holds two Updates, so nested and repeated fields are parsed
 * from real encodings. Tests read fields directly, string fields through text() and private fields
 * through reflection. The last test covers unknown enum numbers, unknown fields and truncated
 * input.
 */
package com.sollevik.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.sollevik.proto.event.Location;
import com.sollevik.proto.event.LocationType;
import com.sollevik.proto.event.Priority;
import com.sollevik.proto.event.SyncMode;
import com.sollevik.proto.event.SyncRequest;
import com.sollevik.proto.event.Update;
import com.sollevik.proto.event.UpdateState;
import com.sollevik.track.proto.EntryList;
import com.sollevik.track.proto.KeyValueEntry;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/** parseFrom of bytes written by protobuf-java's own CodedOutputStream. */
public class ProtoParsingTest {

	/**
	 * Lets a lambda call the CodedOutputStream write methods, which throw IOException, without
	 * wrapping them.
	 */
	interface Writes {
		void to(CodedOutputStream out) throws Exception;
	}

	private static byte[] bytes(Writes writes) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		writes.to(out);
		// CodedOutputStream buffers, so without flush the array could come back short or empty.
		out.flush();
		return bytes.toByteArray();
	}

	private static String text(Object stringField) {
		return ((com.google.a.e) stringField).e();
	}

	/**
	 * Reads a declared field by name, private or not; getDeclaredField looks only at the message's
	 * own class, not its superclasses.
	 */
	private static Object field(Object message, String name) throws Exception {
		Field field = message.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(message);
	}

	private static byte[] location() throws Exception {
		return bytes(out -> {
			// Field numbers 1 to 5 are eventId, type, latitude, longitude and sequence, as the
			// first test's assertions show; enum 3 comes back as END_LOCATION.
			out.writeInt32(1, 77);
			out.writeEnum(2, 3);
			out.writeDouble(3, 45.4097);
			out.writeDouble(4, 9.26);
			out.writeInt32(5, 2);
		});
	}

	private static byte[] update() throws Exception {
		byte[] location = location();
		return bytes(out -> {
			out.writeString(1, "ev-1");
			out.writeEnum(2, 1);
			out.writeFixed64(3, 42L);
			out.writeFixed64(4, 1700000000000L);
			out.writeEnum(5, 4);
			out.writeString(6, "Incidente");
			out.writeString(7, "cciss");
			out.writeString(8, "A1");
			out.writeString(9, "coda");
			// Field 10 is first written packed by hand: a length-delimited tag, length 8 for two
			// 4-byte floats, then the floats. 1.5 follows unpacked under the same number, and the
			// parser must append all three in order, giving [9.26, 45.4, 1.5].
			out.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED);
			out.writeRawVarint32(8);
			out.writeFloatNoTag(9.26f);
			out.writeFloatNoTag(45.4f);
			out.writeFloat(10, 1.5f);
			out.writeString(11, "urgent");
			// Writing field 12 twice gives a repeated field of two equal locations.
			out.writeBytes(12, ByteString.copyFrom(location));
			out.writeBytes(12, ByteString.copyFrom(location));
		});
	}

	private static byte[] syncRequest() throws Exception {
		byte[] update = update();
		return bytes(out -> {
			// Mode 1 parses as INCREMENTAL, and the two copies of update() under field 5 fill the
			// updates list.
			out.writeEnum(1, 1);
			out.writeFixed64(2, 1234L);
			out.writeInt32(3, 50);
			out.writeString(4, "tok");
			out.writeBytes(5, ByteString.copyFrom(update));
			out.writeBytes(5, ByteString.copyFrom(update));
		});
	}

	@Test
	public void syncRequestGivesBackUpdatesAndLocations() throws Exception {
		SyncRequest request = SyncRequest.parseFrom(syncRequest());

		assertEquals(SyncMode.INCREMENTAL, request.mode);
		assertEquals(1234L, request.sinceTimestamp);
		assertEquals(50, request.maxCount);
		assertEquals("tok", text(request.token));
		assertEquals(2, request.updates.size());
		// The second copy is read so the check covers a nested message that follows another under
		// the same field.
		Update update = (Update) request.updates.get(1);
		assertEquals("ev-1", text(update.key));
		// Enum 1 in field 2 maps to END, and 4 in field 5 maps to VERY_HIGH.
		assertEquals(UpdateState.END, update.state);
		assertEquals(42L, update.version);
		assertEquals(1700000000000L, update.timestamp);
		assertEquals(Priority.VERY_HIGH, update.priority);
		assertEquals("Incidente", update.getDescription());
		assertEquals("cciss", text(update.source));
		assertEquals("A1", text(update.label));
		assertEquals("coda", text(update.notes));
		assertEquals(Arrays.asList(9.26f, 45.4f, 1.5f), update.values);
		assertEquals("urgent", update.getTags());
		assertEquals(2, update.locations.size());
		Location location = (Location) update.locations.get(0);
		assertEquals(77, location.eventId);
		assertEquals(LocationType.END_LOCATION, location.type);
		assertEquals(45.4097, location.latitude, 0.0);
		assertEquals(9.26, location.longitude, 0.0);
		assertEquals(2, location.sequence);
	}

	@Test
	public void entryListGivesBackEntries() throws Exception {
		byte[] entry = bytes(out -> {
			out.writeString(1, "Notiziario");
			out.writeString(2, "http://127.0.0.1/audio/0.wav");
			out.writeFixed64(3, 99L);
		});
		EntryList list = EntryList.parseFrom(bytes(out -> {
			out.writeBytes(1, ByteString.copyFrom(entry));
			out.writeBytes(1, ByteString.copyFrom(entry));
		}));

		assertEquals(2, list.items_.size());
		KeyValueEntry item = (KeyValueEntry) list.items_.get(1);
		assertEquals("Notiziario", text(item.key));
		assertEquals("http://127.0.0.1/audio/0.wav", text(item.value));
		// timestamp comes back boxed as a Long, so the expected value is written 99L to compare
		// equal.
		assertEquals(99L, field(item, "timestamp"));
	}

	@Test
	public void errorPaths() throws Exception {
		// an unknown enum number keeps the default and is kept, tag then value, as an unknown field
		byte[] unknownType = bytes(out -> {
			out.writeEnum(2, 9);
			out.writeInt32(5, 3);
		});
		Location location = (Location) Location.PARSER.a(unknownType);
		assertEquals(LocationType.AFFECTED_LOCATION, location.type);
		assertEquals(3, location.sequence);
		// The kept bytes are the tag for field 2 with varint wire type, (2 << 3) | 0 = 16, then
		// the value 9; the sequence after it still parses as 3.
		assertEquals(new String(new byte[] {16, 9}), text(field(location, "unknownFields")));

		// an unknown field is kept as written and the known fields around it still parse
		byte[] entry = bytes(out -> out.writeString(1, "k"));
		byte[] unknownField = bytes(out -> out.writeString(7, "extra"));
		// Built by hand: the 7 bytes of field 7 (tag 58, length 5, "extra"), then tag 10 = (1 <<
		// 3) | 2 for field 1 length-delimited, a one-byte length and the 3-byte entry, 12 bytes in
		// all. One length byte is enough because the entry is shorter than 128 bytes.
		byte[] withUnknown = new byte[unknownField.length + entry.length + 2];
		System.arraycopy(unknownField, 0, withUnknown, 0, unknownField.length);
		withUnknown[unknownField.length] = 10;
		withUnknown[unknownField.length + 1] = (byte) entry.length;
		System.arraycopy(entry, 0, withUnknown, unknownField.length + 2, entry.length);
		EntryList list = EntryList.parseFrom(withUnknown);
		assertEquals("k", text(((KeyValueEntry) list.items_.get(0)).key));
		// The unknown field comes back byte for byte as written; all its bytes are ASCII, so
		// getBytes returns them unchanged.
		assertArrayEquals(unknownField, text(field(list, "unknownFields")).getBytes());

		// truncated input throws, carrying the outer message parsed so far
		byte[] request = syncRequest();
		// Dropping the last 5 bytes cuts into the second update, after mode, the first field
		// written, has been read; the assertions below rely on that order.
		com.google.a.p failure = assertThrows(com.google.a.p.class,
				() -> SyncRequest.parseFrom(Arrays.copyOf(request, request.length - 5)));
		assertTrue(failure.a instanceof SyncRequest);
		assertSame(SyncMode.INCREMENTAL, ((SyncRequest) failure.a).mode);
		// Tag 10 opens field 1 with length 20, but only one byte follows, so the entry runs past
		// the end of the input.
		assertThrows(com.google.a.p.class, () -> EntryList.parseFrom(new byte[] {10, 20, 10}));
	}
}
