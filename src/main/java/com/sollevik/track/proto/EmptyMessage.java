package com.sollevik.track.proto;

/*
 * Message type without content.
 */
@SuppressWarnings("all")
public final class EmptyMessage {
}
