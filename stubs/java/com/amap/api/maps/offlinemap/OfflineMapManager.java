// Plain stand-in for the map SDK's offline-map manager (its real work is the map vendor's data
// server, which is not here): it answers searches from its own small city list, and download,
// start and stop only keep its state.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineMapManager
{
	private static final List<String> CITIES = Arrays.asList("北京", "上海", "广州", "深圳", "天津", "重庆");

	/** Cities queued for download, in order. */
	private final List<String> downloads = new ArrayList<String>();
	private boolean running;

	public boolean search(String city)
	{
		return CITIES.contains(city);
	}

	public void download(String city)
	{
		if (search(city) && !downloads.contains(city))
		{
			downloads.add(city);
		}
	}

	public void start()
	{
		running = true;
	}

	public void stop()
	{
		running = false;
	}
}
