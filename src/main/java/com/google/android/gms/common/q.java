/*
 * Passes its byte array to fg's constructor and overrides b to return f.a's result.
 */
package com.google.android.gms.common;

/**
 * Package-private and final, so it is used only within this package.
 */
final class q extends fg {
    q(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return f.a("");
    }
}
