// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
package com.amap.api.maps.model;

public class LatLng
{
	/** latitude */
	public final double b;
	/** longitude */
	public final double c;

	public LatLng(double latitude, double longitude)
	{
		b = latitude;
		c = longitude;
	}
}
