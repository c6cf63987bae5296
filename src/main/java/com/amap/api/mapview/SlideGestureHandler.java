/*
 * Turns a two-finger rotation into bearing changes. onRotateBegin accepts only when rotation is
 * enabled, no tilt is in progress and the finger span exceeds a quarter of the view width, and it
 * sets touchMode 2 even when it declines. onRotate accumulates rotation and enqueues a bearing
 * update once the sum passes 30 degrees or rotating is already set.
 */
package com.amap.api.mapview;

import android.os.RemoteException;

import com.amap.api.mapview.gesture.GestureEvent;
import com.amap.api.mapview.gesture.SlideGestureListener;

class SlideGestureHandler implements SlideGestureListener {
	final AMapViewCore mapView;
	CameraUpdateMessage cameraUpdate;
	float accumulatedDelta;
	float targetRotation;

	SlideGestureHandler(AMapViewCore view) {
		this.mapView = view;
		// targetRotation is still 0 here; onRotate writes the real bearing into this reused
		// update.
		cameraUpdate = CameraUpdateMessage.changeBearing(targetRotation);
	}

	@Override
	public boolean onRotate(GestureEvent gestureEvent) {
		boolean handled = true;
		if (mapView.tilting)
			handled = false;
		else {
			float rotationDelta = gestureEvent.getRotationDegrees();
			accumulatedDelta = accumulatedDelta + rotationDelta;
			if (mapView.rotating
					|| Math.abs(accumulatedDelta) > 30
					|| Math.abs(accumulatedDelta) > 350) {
				mapView.rotating = true;
				// Only the latest delta is added to the bearing: a 31-degree sum whose last event
				// was 2 degrees turns bearing 90 into 92.
				targetRotation = (rotationDelta + mapView.projection.getBearing());
				cameraUpdate.bearing = targetRotation;
				cameraUpdate.fromGesture = true;
				mapView.cameraQueue.enqueue(cameraUpdate);
				accumulatedDelta = 0;
			}
		}
		return handled;
	}

	@Override
	public boolean onRotateBegin(GestureEvent gestureEvent) {
		try {
			if (!mapView.uiSettings.isRotateGesturesEnabled()) {
				return false;
			}
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();

		}
		mapView.rotating = false;
		accumulatedDelta = 0F;
		mapView.touchMode = 2;
		if (!mapView.tilting && mapView.getWidth() / 4 < gestureEvent.getSpan()) {
			return true;
		}
		return false;
	}

	@Override
	public void onRotateEnd(GestureEvent gestureEvent) {
		mapView.rotating = false;
		accumulatedDelta = 0F;
		mapView.onGestureEnd();
	}
}
