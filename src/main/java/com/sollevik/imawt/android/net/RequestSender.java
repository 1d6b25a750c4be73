package com.sollevik.imawt.android.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP client of the app: a GET of a URL (bulletins) or a POST of a body to the servlet URL
 * (events); either returns the body of the answer and throws on an answer other than 200.
 */
public class RequestSender {
	private final String tag;
	private final SSLContext sslContext;
	private final String url;

	public RequestSender(final String tag, final SSLContext sslContext) {
		this(tag, sslContext, null);
	}

	public RequestSender(final String tag, final SSLContext sslContext, final String url) {
		this.tag = tag;
		this.sslContext = sslContext;
		this.url = url;
	}

	/** GET of the first URL. */
	public byte[] send(final String... urls) throws IOException {
		// Only urls[0] is used; an empty call throws ArrayIndexOutOfBoundsException and extra URLs
		// are ignored.
		return this.request(urls[0], null);
	}

	/** POST of the first body to the servlet URL. */
	public byte[] send(final byte[]... bodies) throws IOException {
		// Only bodies[0] is used, and a null body makes this a GET. Built with the two-argument
		// constructor, url is null and this call fails.
		return this.request(this.url, bodies[0]);
	}

	private byte[] request(final String address, final byte[] body) throws IOException {
		Log.d(this.tag, "request " + address);
		final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// Without a context the connection keeps the platform's default socket factory.
		if (connection instanceof HttpsURLConnection && this.sslContext != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(this.sslContext.getSocketFactory());
		}
		try {
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				final OutputStream output = connection.getOutputStream();
				output.write(body);
				output.close();
			}
			// Any status other than 200 throws, other 2xx codes included; the answer body is then
			// not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
			}
			final InputStream input = connection.getInputStream();
			final ByteArrayOutputStream result = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int read;
			// Reads to end of stream in 4096-byte chunks; the whole answer is held in memory.
			while ((read = input.read(buffer)) != -1) {
				result.write(buffer, 0, read);
			}
			input.close();
			return result.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
