package com.sollevik.track.proto;

import com.google.a.t;

/*
 * Interface implemented by KeyValueEntry.
 */
@SuppressWarnings("all")
public interface KeyValueEntryOrBuilder extends t {
}
