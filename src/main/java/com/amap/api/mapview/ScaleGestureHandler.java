package com.amap.api.mapview;

import android.os.RemoteException;
import android.view.ScaleGestureDetector;

class ScaleGestureHandler implements ScaleGestureDetector.OnScaleGestureListener
{
	
	final AMapViewCore mapView;
	
	private float pinchBaseScale;
	
	ScaleGestureHandler(AMapViewCore map)
	{
		mapView = map;
		pinchBaseScale = 0;
	}
	
	public boolean onScale(ScaleGestureDetector scaleGestureDetector)
	{
		
		if (mapView.tilting)
		{
			return false;
		}
		float f = scaleGestureDetector.getScaleFactor();
		// Zooming starts only once the factor leaves 0.92–1.08; after that every step applies.
		if ((mapView.zooming) || (f > 1.08D) || (f < 0.92D))
		{
			mapView.zooming = true;
			// The factor is added to the zoom at gesture start: base 12 with factor 1.5 gives zoom
			// 12.5.
			f = f - 1.0f + pinchBaseScale;
			CameraUpdateMessage cameraUpdate = CameraUpdateMessage.zoomTo(f);
			cameraUpdate.fromGesture = true;
			mapView.cameraQueue.enqueue(cameraUpdate);
			return false;
		}
		return false;
	}
	
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
	{
		try
		{
			if (!mapView.uiSettings.isZoomGesturesEnabled())
			{
				return false;
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		mapView.touchMode = 2;
		if (!mapView.tilting)
		{
			mapView.zooming = false;
			
			// Zoom at gesture start, the base for every later step.
			pinchBaseScale = mapView.projection.getZoom();
			return true;
		}
		return false;
	}
	
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
	{
		pinchBaseScale = 0;
		float f = scaleGestureDetector.getScaleFactor();
		// A pinch that stayed within 0.97–1.03 and never started zooming counts as a two-finger
		// tap and zooms out.
		if ((f < 1.03D) && (f > 0.97D) && (!mapView.zooming)
				&& (!mapView.tilting))
		{
			CameraUpdateMessage cameraUpdate = CameraUpdateMessage.zoomOut();
			cameraUpdate.fromGesture = true;
			mapView.cameraQueue.enqueue(cameraUpdate);
		}
		mapView.onGestureEnd();
	}

}
