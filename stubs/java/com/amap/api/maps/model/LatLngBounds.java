// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
package com.amap.api.maps.model;

public class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng sw, LatLng ne)
	{
		southwest = sw;
		northeast = ne;
	}

	/** A builder that grows the bounds over the points included with a(LatLng). */
	public static Builder b()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

		public Builder a(LatLng point)
		{
			south = Math.min(south, point.b);
			north = Math.max(north, point.b);
			west = Math.min(west, point.c);
			east = Math.max(east, point.c);
			return this;
		}

		public LatLngBounds a()
		{
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
