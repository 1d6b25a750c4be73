package com.sollevik.track.proto;

import com.google.a.t;

/*
 * Interface implemented by EntryList.
 */
@SuppressWarnings("all")
public interface EntryListOrBuilder extends t {
}
