package com.sollevik.imawt.android.map;

import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.util.NaturalOrderComparator;

/**
 * Sorts items in natural order of their toString text, so "A2" comes before "A10".
 */
final class RoadsLabelConverter extends NaturalOrderComparator
{
	final RoadsList list;
	RoadsLabelConverter(RoadsList list1) {
		list = list1;
	}

	@Override
    public final String toSortKey(Object obj)
    {
        TrafficItem trafficitem = (TrafficItem)obj;
        return trafficitem.toString();
    }
}
