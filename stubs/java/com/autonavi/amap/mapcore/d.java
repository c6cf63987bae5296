// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// A geographic point: a = longitude, b = latitude.
package com.autonavi.amap.mapcore;

public class d
{
	public double a;
	public double b;
}
