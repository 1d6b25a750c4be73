/*
 * Empty callback type that ClearableEditText accepts and stores through setListener.
 */
package com.sollevik.imawt.android.widget;

public interface ClearListener {
}
