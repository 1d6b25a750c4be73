// Stand-in for the app's traffic server: answers the events request (POST of a TrackWriter track) with an
// EventsResponse and the bulletin request with an EntryList of audio URLs, all built from a data text.
package com.sollevik.imawt.stubs;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.sollevik.proto.event.Priority;
import com.sollevik.proto.event.UpdateState;
import com.sollevik.track.proto.messages.traffic.LocationKind;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small HTTP server on 127.0.0.1 (a free port).
 * <pre>
 * POST /events         body: a track as TrackWriter writes it (little-endian: byte 2, flags, platform,
 *                      16-byte token, long start time millis, float lat, float lon, short point count, points).
 *                      Answer: EventsResponse. Start time 0: FULL, every event of type UPDATE.
 *                      Otherwise INCREMENTAL, every event (any type) whose "updated" >= the start time.
 * GET  /bulletins      Answer: EntryList of KeyValueEntry (name -> base URL + /audio/N.wav).
 * GET  /audio/N.wav    Answer: a tone of the N-th bulletin as 8 kHz 8-bit mono WAV.
 * </pre>
 * Data text: one "key = value" per line; blank lines and lines starting with '#' are skipped.
 * <pre>
 * serial = 3                 response serial (top, before the first event)
 * message = Notice text      response message (top), empty for none
 * event = Title              starts an event, the keys below belong to it until the next event/bulletin
 *   type = UPDATE            UPDATE (default), END or CANCEL
 *   start = -2h              start time
 *   updated = -30m           update time
 *   priority = HIGH          VERY_LOW, LOW, NORMAL, HIGH, VERY_HIGH, HIGHEST, MAXIMUM
 *   code = 401               phrase code
 *   description = text / location_text = text / note = text
 *   color = #ff0000
 *   path = 9.19 45.46, 9.20 45.47              longitude latitude pairs
 *   locations = start:12, end:15, affected:13  kind:id[:direction:offset:extent],
 *                                              kind = affected, start, intermediate or end
 * bulletin = Name            starts a bulletin
 *   seconds = 1              length of its tone (default 1)
 *   hz = 440                 pitch of its tone (default 440)
 * </pre>
 * Times: an ISO instant (2024-05-01T08:00:00Z), epoch millis, "now", or an offset from the time the
 * data was loaded: -90s, +15m, -2h, -1d.
 * Message field numbers are those of com.sollevik.track.proto.messages.traffic and track.proto.EntryList.
 */
public class TrafficServer {
	private volatile Data data;
	private final List<byte[]> requests = Collections.synchronizedList(new ArrayList<byte[]>());
	private HttpServer server;
	private String baseUrl;

	public TrafficServer(String dataText) {
		load(dataText);
	}

	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/events", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			requests.add(body);
			long since;
			try {
				since = trackStartTime(body);
			} catch (RuntimeException e) {
				reply(exchange, 400, new byte[0]);
				return;
			}
			reply(exchange, 200, eventsResponse(data, since));
		});
		server.createContext("/bulletins", exchange -> reply(exchange, 200, entryList(data)));
		server.createContext("/audio/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/audio/".length());
			Data current = data;
			int index;
			try {
				index = Integer.parseInt(name.replace(".wav", ""));
			} catch (NumberFormatException e) {
				index = -1;
			}
			if (index < 0 || index >= current.bulletins.size()) {
				reply(exchange, 404, new byte[0]);
			} else {
				reply(exchange, 200, wav(current.bulletins.get(index)));
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public void load(String dataText) {
		data = parse(dataText, System.currentTimeMillis());
	}

	public List<byte[]> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** The start time a TrackWriter track carries, 0 for none. */
	static long trackStartTime(byte[] track) {
		ByteBuffer buffer = ByteBuffer.wrap(track).order(ByteOrder.LITTLE_ENDIAN);
		if (buffer.get() != 2) {
			throw new IllegalArgumentException("not a track");
		}
		buffer.position(3 + 16);
		return buffer.getLong();
	}

	private static byte[] eventsResponse(Data data, long since) throws IOException {
		boolean full = since == 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		out.writeInt32(1, data.serial);
		out.writeString(2, data.message);
		out.writeFixed64(3, System.currentTimeMillis());
		out.writeEnum(4, full ? 0 : 1);
		for (Map<String, String> event : data.events) {
			long updated = time(event.get("updated"), data.loadedAt);
			boolean update = UpdateState.UPDATE.name().equals(event.get("type"));
			if (full ? update : updated >= since) {
				out.writeBytes(5, eventMessage(event, data.loadedAt));
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static ByteString eventMessage(Map<String, String> event, long loadedAt) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		out.writeString(1, event.get("event"));
		out.writeEnum(2, UpdateState.valueOf(event.get("type")).ordinal());
		if (event.containsKey("start")) {
			out.writeFixed64(3, time(event.get("start"), loadedAt));
		}
		if (event.containsKey("updated")) {
			out.writeFixed64(4, time(event.get("updated"), loadedAt));
		}
		if (event.containsKey("priority")) {
			out.writeEnum(5, Priority.valueOf(event.get("priority")).ordinal());
		}
		String[] strings = {"code", "description", "location_text", "note", "color"};
		for (int i = 0; i < strings.length; i++) {
			if (event.containsKey(strings[i])) {
				out.writeString(6 + i, event.get(strings[i]));
			}
		}
		if (event.containsKey("path")) {
			List<Float> coordinates = new ArrayList<>();
			for (String point : event.get("path").split(",")) {
				for (String value : point.trim().split("\\s+")) {
					coordinates.add(Float.parseFloat(value));
				}
			}
			out.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
			out.writeRawVarint32(coordinates.size() * 4);
			for (Float value : coordinates) {
				out.writeFloatNoTag(value);
			}
		}
		if (event.containsKey("locations")) {
			for (String location : event.get("locations").split(",")) {
				String[] parts = location.trim().split(":");
				ByteArrayOutputStream locationBytes = new ByteArrayOutputStream();
				CodedOutputStream locationOut = CodedOutputStream.newInstance(locationBytes);
				String kind = parts[0].toUpperCase() + "_LOCATION";
				locationOut.writeEnum(1, LocationKind.valueOf(kind).ordinal());
				for (int i = 1; i < parts.length; i++) {
					locationOut.writeInt32(1 + i, Integer.parseInt(parts[i]));
				}
				locationOut.flush();
				out.writeBytes(12, ByteString.copyFrom(locationBytes.toByteArray()));
			}
		}
		out.flush();
		return ByteString.copyFrom(bytes.toByteArray());
	}

	private byte[] entryList(Data data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(bytes);
		for (int i = 0; i < data.bulletins.size(); i++) {
			ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
			CodedOutputStream entry = CodedOutputStream.newInstance(entryBytes);
			entry.writeString(1, data.bulletins.get(i).get("bulletin"));
			entry.writeString(2, baseUrl + "/audio/" + i + ".wav");
			entry.writeFixed64(3, data.loadedAt);
			entry.flush();
			out.writeBytes(1, ByteString.copyFrom(entryBytes.toByteArray()));
		}
		out.flush();
		return bytes.toByteArray();
	}

	/** A sine tone as 8 kHz, 8-bit, mono PCM WAV. */
	private static byte[] wav(Map<String, String> bulletin) {
		int rate = 8000;
		double seconds = Double.parseDouble(bulletin.getOrDefault("seconds", "1"));
		double hz = Double.parseDouble(bulletin.getOrDefault("hz", "440"));
		int samples = (int) (rate * seconds);
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
		wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes()).putInt(samples);
		for (int i = 0; i < samples; i++) {
			wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		return wav.array();
	}

	private static final class Data {
		long loadedAt;
		int serial;
		String message = "";
		List<Map<String, String>> events = new ArrayList<>();
		List<Map<String, String>> bulletins = new ArrayList<>();
	}

	private static Data parse(String text, long loadedAt) {
		Data data = new Data();
		data.loadedAt = loadedAt;
		Map<String, String> current = null;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int equals = line.indexOf('=');
			if (equals < 0) {
				throw new IllegalArgumentException("no '=' in line: " + line);
			}
			String key = line.substring(0, equals).trim();
			String value = line.substring(equals + 1).trim();
			if (key.equals("event") || key.equals("bulletin")) {
				current = new LinkedHashMap<>();
				if (key.equals("event")) {
					current.put("type", UpdateState.UPDATE.name());
					data.events.add(current);
				} else {
					data.bulletins.add(current);
				}
				current.put(key, value);
			} else if (current != null) {
				current.put(key, key.equals("type") || key.equals("priority") ? value.toUpperCase() : value);
			} else if (key.equals("serial")) {
				data.serial = Integer.parseInt(value);
			} else if (key.equals("message")) {
				data.message = value;
			} else {
				throw new IllegalArgumentException("unknown key: " + key);
			}
		}
		return data;
	}

	/** Epoch millis of a time in the data text, 0 when absent. */
	private static long time(String value, long loadedAt) {
		if (value == null) {
			return 0L;
		}
		if (value.equals("now")) {
			return loadedAt;
		}
		if (value.contains("T")) {
			return Instant.parse(value).toEpochMilli();
		}
		char unit = value.charAt(value.length() - 1);
		if (Character.isDigit(unit)) {
			return Long.parseLong(value);
		}
		long amount = Long.parseLong(value.substring(0, value.length() - 1).replace("+", ""));
		long unitMillis = unit == 's' ? 1000L : unit == 'm' ? 60000L : unit == 'h' ? 3600000L : 86400000L;
		return loadedAt + amount * unitMillis;
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = input.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
