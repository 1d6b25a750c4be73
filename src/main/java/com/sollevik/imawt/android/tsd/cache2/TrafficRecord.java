/*
 * Plain Transferable record of a code, parent code, detail texts, icon and count, with no
 * behaviour.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.track.types.Transferable;

public class TrafficRecord implements Transferable {

    public String parentCode, code;
    public String detail;
    public String icon;
    public int count;
    public String englishDetail;

}
