// Stand-in for protobuf's shortened InvalidProtocolBufferException; a is the partly parsed message.
package com.google.a;

import com.google.protobuf.InvalidProtocolBufferException;

public class p extends InvalidProtocolBufferException {
	public t a;

	public p(String message) {
		super(message);
	}
}
