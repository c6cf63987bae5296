// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// A float point (screen or map units): a = x, b = y.
package com.autonavi.amap.mapcore;

public class e
{
	public float a;
	public float b;

	public e()
	{
	}

	public e(float x, float y)
	{
		a = x;
		b = y;
	}
}
