/*
 * Online tile source for the cluster map, serving zoom levels 6 to 20 with 256-pixel tiles.
 */
package com.sollevik.imawt.android.map;

final class ClusterTileSource extends org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase {
	final OsmMapActivityOsmCluster activity;

	ClusterTileSource(OsmMapActivityOsmCluster activity, String name, String imageFilenameEnding, String[] baseUrls,
			String copyright) {
		super(name, 6, 20, 256, imageFilenameEnding, baseUrls, copyright);
		this.activity = activity;
	}

	@Override
	public final String getTileURLString(org.osmdroid.tileprovider.MapTile tile) {
		// For example, zoom 10, x 5 and y 7 give the base URL followed by "10/5/7.png". Base URLs
		// therefore need a trailing slash.
		return (new StringBuilder()).append(getBaseUrl()).append(tile.getZoomLevel()).append("/")
				.append(tile.getX()).append("/").append(tile.getY()).append(".png")
				.toString();
	}
}
