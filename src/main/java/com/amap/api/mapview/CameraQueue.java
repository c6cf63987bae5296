package com.amap.api.mapview;

/**
 * Takes the gesture handlers' camera changes. Each change is applied at once: the handlers compute
 * the next step from the current camera and send the same message object again.
 */
class CameraQueue
{
	final AMapViewCore mapView;

	CameraQueue(AMapViewCore view)
	{
		mapView = view;
	}

	void enqueue(CameraUpdateMessage update)
	{
		// Applied at once on the calling thread; nothing is queued.
		mapView.moveCamera(update);
	}
}
