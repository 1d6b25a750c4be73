/*
 * Renders traffic items for the main map's cluster overlay. A single item gets a small icon chosen
 * from its event's numeric code and centred on its position. A group is drawn as a cluster only
 * when it holds more than one item. The constructor inflates the multi_profile layout into an
 * IconGenerator and keeps that layout's image view and the custom_profile_image dimension.
 */
package com.sollevik.imawt.android.map;

import android.view.View;
import android.widget.ImageView;

import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cluster.ClusterGroup;
import com.sollevik.imawt.android.tsd.cluster.ClusterItem;
import com.sollevik.imawt.android.tsd.cluster.ClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import org.osmdroid.views.overlay.Marker;

final class ProfileClusterRenderer extends ClusterRenderer {
	final OsmMapActivity activity;
	private final IconGenerator iconGenerator;
	private final ImageView imageView;
	private final int imageSize;

	@Override
	protected final void renderItemMarker(ClusterItem item, Marker marker) {
		TrafficItem trafficItem = (TrafficItem) item;
		int code = trafficItem.event.getNumericCode();
		// codes of 16 and above fall back to symbol 0
		byte iconCode = (byte) (code >= 16 ? 0 : code);

		marker.setIcon(OsmMapActivity.getSmallIcon(activity, iconCode));
		// An anchor of 0.5, 0.5 centres the icon on the item's position.
		marker.setAnchor(0.5F, 0.5F);
	}

	@Override
	protected final boolean shouldRenderAsCluster(ClusterGroup group) {
		// For example, a group of 1 is drawn as its single item, while a group of 2 or more is
		// drawn as a cluster.
		return group.getSize() > 1;
	}

	public ProfileClusterRenderer(OsmMapActivity activity) {
		super(activity.getApplicationContext(), activity.mapView, activity.eventOverlay);
		iconGenerator = new IconGenerator(activity.getApplicationContext());
		this.activity = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.multi_profile, null);
		iconGenerator.setContentView(view);
		imageView = (ImageView) view.findViewById(R.id.image);
		imageSize = (int) activity.getResources().getDimension(
				R.dimen.custom_profile_image);
	}
}
