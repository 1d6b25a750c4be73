package com.sollevik.imawt.android.net;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Gives the SSL context the HTTPS requests to the server use: the platform's default one.
 */
public class SslContextProvider {
	public SSLContext getSslContext() throws NoSuchAlgorithmException {
		// Throws NoSuchAlgorithmException when no default context can be made.
		return SSLContext.getDefault();
	}
}
