/*
 * Turns a double tap into a one-level zoom-in about the tapped point, queued on the view's camera
 * queue.
 */
package com.amap.api.mapview;

import android.graphics.Point;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapHandler implements GestureDetector.OnDoubleTapListener
{
	final AMapViewCore mapView;
	
	DoubleTapHandler(AMapViewCore view)
	{
		mapView = view;
	}
	
	public boolean onDoubleTap(MotionEvent e)
	{
		try
		{
			// With zoom gestures off, returning true consumes the tap without moving the camera. A
			// RemoteException from the settings falls through as if zoom were enabled.
			if (!mapView.uiSettings.isZoomGesturesEnabled())
			{
				return true;
			}
		}
		catch (RemoteException e1)
		{
			e1.printStackTrace();
		}
		// touchMode above 1 is set by the scale and rotate begin handlers, so a tap during a
		// multi-finger gesture does nothing, and neither does one at maximum zoom.
		if ((mapView.touchMode <= 1)
				&& (mapView.projection.getZoom() != mapView.getMaxZoomLevel()))
		{
			// 双击放大
			Point point = new Point((int) e.getX(), (int) e.getY());
			CameraUpdateMessage cameraUpdate = CameraUpdateMessage.zoomBy(1, point);
			cameraUpdate.fromGesture = true;
			mapView.cameraQueue.enqueue(cameraUpdate);
		}
		return true;
	}
	
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}
}
