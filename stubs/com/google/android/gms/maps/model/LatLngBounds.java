// Stand-in for Google Maps' LatLngBounds (Play services): a box of positions.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Longitudes are compared directly, so a box whose west is greater than its east contains
	 * nothing, unlike Play services, which treats it as crossing the 180th meridian.
	 */
	public boolean contains(LatLng point) {
		return this.southwest.b <= point.b && point.b <= this.northeast.b
				&& this.southwest.c <= point.c && point.c <= this.northeast.c;
	}

	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			this.south = Math.min(this.south, point.b);
			this.north = Math.max(this.north, point.b);
			this.west = Math.min(this.west, point.c);
			this.east = Math.max(this.east, point.c);
			return this;
		}

		/** At least one point must have been included. */
		public LatLngBounds build() {
			if (this.south > this.north) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(this.south, this.west), new LatLng(this.north, this.east));
		}
	}
}
