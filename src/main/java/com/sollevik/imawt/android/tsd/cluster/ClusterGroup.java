package com.sollevik.imawt.android.tsd.cluster;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items whose markers fall close together on screen; the group sits at its first item's point.
 */
public class ClusterGroup {
	/**
	 * Fixed at creation from the first item; adding items never moves the group.
	 */
	private final GeoPoint position;
	private final List items = new ArrayList();

	public ClusterGroup(GeoPoint position) {
		this.position = position;
	}

	public GeoPoint getPosition() {
		return position;
	}

	/**
	 * Returns the live list, so changes by callers change the group.
	 */
	public Collection getItems() {
		return items;
	}

	public int getSize() {
		return items.size();
	}

	final void add(ClusterItem item) {
		items.add(item);
	}
}
