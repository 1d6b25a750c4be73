/*
 * Passes its byte array to fg's constructor and overrides b to return f.a's result.
 */
package com.google.android.gms.common;

final class p extends fg {
    p(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return f.a("");
    }
}
