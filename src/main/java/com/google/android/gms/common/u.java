package com.google.android.gms.common;

/**
 * Second fixed set of known key entries.
 */
final class u {
    static final f[] a = new f[]{
            new v(f.a("")),
            new w(f.a(""))
    };
}
