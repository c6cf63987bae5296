package com.amap.api.mapview;

/**
 * Fling state: while it is set, the view keeps sending frames (messages 13 and 20); each frame
 * refreshes the overlays.
 */
class FlingObserver
{
	final AMapViewCore mapView;
	boolean flinging;

	FlingObserver(AMapViewCore view)
	{
		mapView = view;
	}

	void setFlinging(boolean fling)
	{
		flinging = fling;
		// Only starting requests a frame; clearing just stops the per-frame messages.
		if (fling)
		{
			mapView.requestRender(true);
		}
	}

	void refresh()
	{
		mapView.overlayView.invalidate();
	}
}
