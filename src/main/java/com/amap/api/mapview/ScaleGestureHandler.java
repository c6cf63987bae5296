/*
 * Turns pinches into zoom. onScaleBegin records the starting zoom, onScale enqueues zoom startZoom
 * plus (factor - 1) once the factor leaves 0.92 to 1.08, and onScaleEnd enqueues zoomOut for a
 * barely changed pinch that never zoomed.
 */
package com.amap.api.mapview;

import android.os.RemoteException;
import android.view.ScaleGestureDetector;

class ScaleGestureHandler implements ScaleGestureDetector.OnScaleGestureListener
{
	
	final AMapViewCore mapView;
	
	private float startZoom;
	
	ScaleGestureHandler(AMapViewCore map)
	{
		mapView = map;
		startZoom = 0;
	}
	
	public boolean onScale(ScaleGestureDetector scaleGestureDetector)
	{
		
		if (mapView.tilting)
		{
			return false;
		}
		float scaleFactor = scaleGestureDetector.getScaleFactor();
		// Once zooming is set, later events zoom even inside that band; startZoom 10 and factor
		// 1.2 give zoom 10.2.
		if ((mapView.zooming) || (scaleFactor > 1.08D) || (scaleFactor < 0.92D))
		{
			mapView.zooming = true;
			scaleFactor = scaleFactor - 1.0f + startZoom;
			CameraUpdateMessage cameraUpdate = CameraUpdateMessage.zoomTo(scaleFactor);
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
		// touchMode 2 blocks scroll and double-tap zoom for the rest of this touch.
		mapView.touchMode = 2;
		if (!mapView.tilting)
		{
			mapView.zooming = false;
			
			startZoom = mapView.projection.getZoom();
			return true;
		}
		return false;
	}
	
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
	{
		startZoom = 0;
		float scaleFactor = scaleGestureDetector.getScaleFactor();
		if ((scaleFactor < 1.03D) && (scaleFactor > 0.97D) && (!mapView.zooming)
				&& (!mapView.tilting))
		{
			CameraUpdateMessage cameraUpdate = CameraUpdateMessage.zoomOut();
			cameraUpdate.fromGesture = true;
			mapView.cameraQueue.enqueue(cameraUpdate);
		}
		mapView.onGestureEnd();
	}

}
