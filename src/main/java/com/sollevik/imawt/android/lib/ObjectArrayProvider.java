/*
 * Package-private contract exposing an array of items and their count.
 */
package com.sollevik.imawt.android.lib;

interface ObjectArrayProvider {
    Object[] getItems();

    int getSize();
}
