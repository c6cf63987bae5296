// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// An int point (screen pixels, or level-20 world pixels as a geo point): a = x, b = y.
package com.autonavi.amap.mapcore;

public class h
{
	public int a;
	public int b;

	public h()
	{
	}

	public h(int x, int y)
	{
		a = x;
		b = y;
	}
}
