// Plain stand-in for the map SDK's native renderer (no native library here): it draws nothing,
// and only keeps the callback a map view registers with it.
package com.autonavi.amap.mapcore;

public class MapCore
{
	private a callback;

	public void setMapCallback(a mapCallback)
	{
		callback = mapCallback;
	}
}
