/*
 * Mutable holder for two strings, first and second.
 */
package com.sollevik.imawt.android.tsd.cache2;

public final class TextPair {

    public String first, second;

    public TextPair(String f, String s) {
        this.first = f;
        this.second = s;
    }
}
