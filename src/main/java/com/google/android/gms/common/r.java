package com.google.android.gms.common;

/**
 * Fixed set of known key entries.
 */
final class r {
    static final f[] a = new f[]{
            new s(f.a("")),
            new t(f.a(""))
    };
}
