/*
 * If a ready state is pending, sets readyFlag and clears pendingReady.
 */
package com.amap.api.mapview;

class ReadyFlagTask implements Runnable
{
	final AMapViewCore mapView;
	
	ReadyFlagTask(AMapViewCore view)
	{
		mapView = view;
	}
	
	public synchronized void run()
	{
		if (mapView.pendingReady)
		{
			mapView.readyFlag = true;
			mapView.pendingReady = false;
		}
	}
}
