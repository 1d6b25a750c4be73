package com.sollevik.imawt.android.map;

/**
 * Tile source limited to zoom levels 6 to 20, with 256-pixel tiles.
 */
final class MapTileSource extends org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase {
	final OsmMapActivity activity;

	MapTileSource(OsmMapActivity activity1, String s, String s1, String as[],
			String s2) {
		super(s, 6, 20, 256, s1, as, s2);
		activity = activity1;
	}

	@Override
	public final String getTileURLString(org.osmdroid.tileprovider.MapTile tile) {
		// Builds base + zoom/x/y.png, e.g. base "…/tiles/", zoom 12, x 2200, y 1343 gives
		// "…/tiles/12/2200/1343.png".
		return (new StringBuilder()).append(getBaseUrl()).append(tile.getZoomLevel()).append("/")
				.append(tile.getX()).append("/").append(tile.getY()).append(".png")
				.toString();
	}
}
