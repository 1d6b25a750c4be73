/*
 * Supplies the natural-order sort key for roads list entries, which is each item's toString text.
 */
package com.sollevik.imawt.android.map;

import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.util.NaturalOrderComparator;

final class RoadsLabelConverter extends NaturalOrderComparator
{
	final RoadsList roadsList;
	RoadsLabelConverter(RoadsList roadsList) {
		this.roadsList = roadsList;
	}

	@Override
    public final String toSortKey(Object item)
    {
        // Every item must be a TrafficItem; any other type throws ClassCastException.
        TrafficItem road = (TrafficItem)item;
        return road.toString();
    }
}
