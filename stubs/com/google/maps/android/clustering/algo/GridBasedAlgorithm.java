// Stand-in for android-maps-utils' GridBasedAlgorithm: items falling in the same square of 100
// pixels of the world at a zoom form one cluster, placed at their mean position.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridBasedAlgorithm {
	private static final int GRID_SIZE = 100;
	private final List<ClusterItem> items = new ArrayList<ClusterItem>();

	/** addItems */
	public void a(Collection items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		this.items.clear();
	}

	public Set<Cluster> getClusters(double zoom) {
		double cells = Math.ceil(256 * Math.pow(2, zoom) / GRID_SIZE);
		Map<String, List<ClusterItem>> grid = new LinkedHashMap<String, List<ClusterItem>>();
		for (ClusterItem item : this.items) {
			LatLng position = item.a();
			if (position == null) {
				continue;
			}
			double sin = Math.sin(Math.toRadians(position.b));
			long x = (long) ((position.c + 180) / 360 * cells);
			long y = (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * cells);
			String cell = x + ":" + y;
			if (!grid.containsKey(cell)) {
				grid.put(cell, new ArrayList<ClusterItem>());
			}
			grid.get(cell).add(item);
		}
		Set<Cluster> clusters = new LinkedHashSet<Cluster>();
		for (List<ClusterItem> cell : grid.values()) {
			double latitude = 0, longitude = 0;
			for (ClusterItem item : cell) {
				latitude += item.a().b / cell.size();
				longitude += item.a().c / cell.size();
			}
			// Each cluster sits at its items' mean position, whereas android-maps-utils'
			// GridBasedAlgorithm places it at the centre of the grid square.
			clusters.add(new StaticCluster(new LatLng(latitude, longitude), cell));
		}
		return clusters;
	}
}
