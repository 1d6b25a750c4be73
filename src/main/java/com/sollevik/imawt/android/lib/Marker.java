/*
 * Declares no members, so implementing it only tags a type.
 */
package com.sollevik.imawt.android.lib;

public interface Marker {
}
