// Stand-in for protobuf's shortened AbstractParser: parses a whole byte array through a(h, l), as protobuf-java's parseFrom does.
package com.google.a;

public abstract class b implements u {
	private static final l EMPTY_REGISTRY = new l();

	public abstract Object a(h input, l extensionRegistry) throws p;

	public Object a(byte[] data) throws p {
		h input = new h(com.google.protobuf.CodedInputStream.newInstance(data));
		Object message = a(input, EMPTY_REGISTRY);
		try {
			input.in.checkLastTagWas(0);
		} catch (com.google.protobuf.InvalidProtocolBufferException e) {
			p wrapped = new p(e.getMessage());
			wrapped.a = (t) message;
			throw wrapped;
		}
		if (!((t) message).a()) {
			p wrapped = new p("a required field has no value");
			wrapped.a = (t) message;
			throw wrapped;
		}
		return message;
	}
}
